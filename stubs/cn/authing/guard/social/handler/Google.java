/*
 * Stand-in for the Authing Guard SDK's Google handler (cn.authing.guard.social.handler): Google sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class Google extends SocialHandler {

    private static final Google INSTANCE = new Google();

    private Google() {
        super("Google");
    }

    public static Google getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
