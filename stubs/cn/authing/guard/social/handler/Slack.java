/*
 * Stand-in for the Authing Guard SDK's Slack handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Slack extends SocialHandler {

    private static final Slack INSTANCE = new Slack();

    private Slack() {
        super("Slack");
    }

    public static Slack getInstance() {
        return INSTANCE;
    }
}
