/*
 * Stand-in for the Authing Guard SDK's Wechat handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Wechat extends SocialHandler {

    private static final Wechat INSTANCE = new Wechat();

    private Wechat() {
        super("微信");
    }

    public static Wechat getInstance() {
        return INSTANCE;
    }
}
