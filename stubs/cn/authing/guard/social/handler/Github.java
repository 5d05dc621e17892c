/*
 * Stand-in for the Authing Guard SDK's Github handler (cn.authing.guard.social.handler): GitHub sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class Github extends SocialHandler {

    private static final Github INSTANCE = new Github();

    private Github() {
        super("GitHub");
    }

    public static Github getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
