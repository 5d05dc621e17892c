/*
 * Stand-in for the Authing Guard SDK's Line handler (cn.authing.guard.social.handler): LINE sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class Line extends SocialHandler {

    private static final Line INSTANCE = new Line();

    private Line() {
        super("LINE");
    }

    public static Line getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
