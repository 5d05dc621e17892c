/*
 * Stand-in for the Authing Guard SDK's Google handler (cn.authing.guard.social.handler): Google sign-in
 * through the stand-in's authorisation page (see SocialHandler).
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
