/*
 * Stand-in for the Authing Guard SDK's Weibo handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Weibo extends SocialHandler {

    private static final Weibo INSTANCE = new Weibo();

    private Weibo() {
        super("微博");
    }

    public static Weibo getInstance() {
        return INSTANCE;
    }
}
