/*
 * Stand-in for the Authing Guard SDK's GitLab handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class GitLab extends SocialHandler {

    private static final GitLab INSTANCE = new GitLab();

    private GitLab() {
        super("GitLab");
    }

    public static GitLab getInstance() {
        return INSTANCE;
    }
}
