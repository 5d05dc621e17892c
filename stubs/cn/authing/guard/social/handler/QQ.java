/*
 * Stand-in for the Authing Guard SDK's QQ handler (see SocialHandler).
 */
package cn.authing.guard.social.handler;

public class QQ extends SocialHandler {

    private static final QQ INSTANCE = new QQ();

    private QQ() {
        super("QQ");
    }

    public static QQ getInstance() {
        return INSTANCE;
    }
}
