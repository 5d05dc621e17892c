/*
 * Stand-in for the Authing Guard SDK's Slack handler (cn.authing.guard.social.handler): Slack sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class Slack extends SocialHandler {

    private static final Slack INSTANCE = new Slack();

    private Slack() {
        super("Slack");
    }

    public static Slack getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
