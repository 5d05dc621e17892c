/*
 * Stand-in for the Authing Guard SDK's Weibo handler (cn.authing.guard.social.handler): 微博 sign-in
 * through the stand-in's authorisation page (see SocialHandler).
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
