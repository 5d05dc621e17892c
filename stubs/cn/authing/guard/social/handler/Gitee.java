/*
 * Stand-in for the Authing Guard SDK's Gitee handler (cn.authing.guard.social.handler): Gitee sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class Gitee extends SocialHandler {

    private static final Gitee INSTANCE = new Gitee();

    private Gitee() {
        super("Gitee");
    }

    public static Gitee getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
