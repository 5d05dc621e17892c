/*
 * Stand-in for the Authing Guard SDK's Gitee handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Gitee extends SocialHandler {

    private static final Gitee INSTANCE = new Gitee();

    private Gitee() {
        super("Gitee");
    }

    public static Gitee getInstance() {
        return INSTANCE;
    }
}
