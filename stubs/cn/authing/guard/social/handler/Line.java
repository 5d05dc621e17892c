/*
 * Stand-in for the Authing Guard SDK's Line handler (cn.authing.guard.social.handler): LINE sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Line extends SocialHandler {

    private static final Line INSTANCE = new Line();

    private Line() {
        super("LINE");
    }

    public static Line getInstance() {
        return INSTANCE;
    }
}
