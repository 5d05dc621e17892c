/*
 * Stand-in for the Authing Guard SDK's Google handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Google extends SocialHandler {

    private static final Google INSTANCE = new Google();

    private Google() {
        super("Google");
    }

    public static Google getInstance() {
        return INSTANCE;
    }
}
