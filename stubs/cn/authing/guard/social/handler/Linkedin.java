/*
 * Stand-in for the Authing Guard SDK's Linkedin handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class Linkedin extends SocialHandler {

    private static final Linkedin INSTANCE = new Linkedin();

    private Linkedin() {
        super("LinkedIn");
    }

    public static Linkedin getInstance() {
        return INSTANCE;
    }
}
