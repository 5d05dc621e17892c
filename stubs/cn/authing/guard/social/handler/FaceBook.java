/*
 * Stand-in for the Authing Guard SDK's FaceBook handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class FaceBook extends SocialHandler {

    private static final FaceBook INSTANCE = new FaceBook();

    private FaceBook() {
        super("Facebook");
    }

    public static FaceBook getInstance() {
        return INSTANCE;
    }
}
