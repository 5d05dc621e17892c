/*
 * Stand-in for the Authing Guard SDK's WeCom handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class WeCom extends SocialHandler {

    private static final WeCom INSTANCE = new WeCom();

    private WeCom() {
        super("企业微信");
    }

    public static WeCom getInstance() {
        return INSTANCE;
    }
}
