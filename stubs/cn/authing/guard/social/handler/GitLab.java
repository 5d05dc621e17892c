/*
 * Stand-in for the Authing Guard SDK's GitLab handler (cn.authing.guard.social.handler): GitLab sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class GitLab extends SocialHandler {

    private static final GitLab INSTANCE = new GitLab();

    private GitLab() {
        super("GitLab");
    }

    public static GitLab getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
