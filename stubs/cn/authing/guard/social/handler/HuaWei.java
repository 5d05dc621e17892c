/*
 * Stand-in for the Authing Guard SDK's HuaWei handler (see SocialHandler).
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
