/*
 * Stand-in for the Authing Guard SDK's QQ handler (cn.authing.guard.social.handler): QQ sign-in
 * through the stand-in's authorisation page (see SocialHandler).
 */
package cn.authing.guard.social.handler;

import android.content.Intent;

public class QQ extends SocialHandler {

    private static final QQ INSTANCE = new QQ();

    private QQ() {
        super("QQ");
    }

    public static QQ getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
