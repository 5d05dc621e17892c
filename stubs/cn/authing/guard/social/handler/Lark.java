/*
 * Stand-in for the Authing Guard SDK's Lark handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Lark extends SocialHandler {

    private static final Lark INSTANCE = new Lark();

    private Lark() {
        super("飞书");
    }

    public static Lark getInstance() {
        return INSTANCE;
    }
}
