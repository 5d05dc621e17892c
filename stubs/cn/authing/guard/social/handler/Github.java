/*
 * Stand-in for the Authing Guard SDK's Github handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Github extends SocialHandler {

    private static final Github INSTANCE = new Github();

    private Github() {
        super("GitHub");
    }

    public static Github getInstance() {
        return INSTANCE;
    }
}
