/*
 * Stand-in for the Authing Guard SDK's Line handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Line extends SocialHandler {

    private static final Line INSTANCE = new Line();

    private Line() {
        super("LINE");
    }

    public static Line getInstance() {
        return INSTANCE;
    }
}
