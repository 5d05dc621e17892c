/*
 * Stand-in for the Authing Guard SDK's HuaWei handler (cn.authing.guard.social.handler): 华为 sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class HuaWei extends SocialHandler {

    private static final HuaWei INSTANCE = new HuaWei();

    private HuaWei() {
        super("华为");
    }

    public static HuaWei getInstance() {
        return INSTANCE;
    }
}
