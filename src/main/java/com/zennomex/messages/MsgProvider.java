/*
 * Implements IMessageProvider and registers it with ARouter under /messages/provider, so other
 * modules can look it up by that path. Most methods forward to HandIM (connection, conversations,
 * user info), to HPushClient (device registration) or to page launchers. goChannelMessageDetail
 * picks the screen from the message's UI type. connectIM adapts the IM library's callback to the
 * base library's ResultCallback. Connection changes are published on RxBus as
 * IMMessageUpdateEvent.
 */
package com.zennomex.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.GroupCreateActivity;
import com.zennomex.im.model.ConnectInfo;
import com.zennomex.im.model.IMMessageUpdateEvent;
import com.zennomex.messages.activity.TextMsgContentActivity;
import com.zennomex.messages.fragment.MessageFragment;
import com.zennomex.pushlibrary.HPushClient;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

@Route(path = "/messages/provider")
public class MsgProvider implements IMessageProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isConnected() {
        return HandIM.isConnected();
    }

    @Override
    public void goCreateGroupPage(Activity context, ArrayList<UnitInfo.Employee> employees) {
        // Only the employee list is supplied; the other arguments are null and 0.
        GroupCreateActivity.startActivity(context, null, null, employees, 0);
    }

    @Override
    public void goChannelMessageDetail(Context context, Message message, String tenantId) {
        // UI type 2 opens the plain-text content page, and types 3 and 4 open a web page built
        // from the first rich-text or URL entry; any other type opens nothing. The context is cast
        // to Activity, so a non-Activity context throws ClassCastException.
        if (message.getUIType() == 2) {
            TextMsgContentActivity.startActivity((Activity) context, message, tenantId);
        } else if (message.getUIType() == 3 || message.getUIType() == 4) {
            // Defaults used when the message has no entries: an empty URL and title, with back
            // navigation allowed.
            boolean canCallBack = true;
            String url = "";
            String title = "";
            if (message.getUIType() == 4) {
                if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {
                    Message.UrlMsg urlMsg = message.getUrlMsgs().get(0);
                    url = urlMsg.getRedirectUrll();
                    title = urlMsg.getTitle();
                    // HideNavigation is a Boolean that may be null; null and false both leave back
                    // navigation allowed, and only true turns it off.
                    if (urlMsg.getHideNavigation() != null && urlMsg.getHideNavigation()) {
                        canCallBack = false;
                    } else {
                        canCallBack = true;
                    }
                }
            } else if (message.getUIType() == 3) {
                if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
                    Message.RichTextMsg richTextMsg = message.getRtMsgs().get(0);
                    if (richTextMsg.getHideNavigation() != null && richTextMsg.getHideNavigation()) {
                        canCallBack = false;
                    } else {
                        canCallBack = true;
                    }
                    url = richTextMsg.getRtMsgUrl();
                    title = richTextMsg.getTitle();
                }
            }
            // Both branches end here with whatever URL and title were found, which stay empty if
            // the entry list was null or empty.
            WebActivity.startActivity((Activity) context, url, canCallBack, title, message, tenantId, message.getSkeletonScreen());
        }
    }

    @Override
    public BaseFragment getMSGFragment() {
        return MessageFragment.newInstance();
    }

    @Override
    public void registerDevice(String registrationId) {
        HPushClient.getInstance().registerDevice(registrationId);
    }

    @Override
    public void connectIM(String account, String imToken, ResultCallback resultCallback) {
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setAccount(account);
        connectInfo.setIMToken(imToken);
        // The app access token from Hippius goes in the same ConnectInfo as the IM account and IM
        // token.
        connectInfo.setAppToken(Hippius.getAccessToken());
        HandIM.connect(connectInfo, new com.zennomex.im.ResultCallback() {
            @Override
            public void onSuccess(int resultCode, Object data) {
                // The IM result code and data are dropped; callers only learn that connecting
                // succeeded.
                resultCallback.onSuccess(null);
            }

            @Override
            public void onError(int resultCode, String msg) {
                // Errors pass through with the IM library's code and message unchanged.
                resultCallback.onError(resultCode, msg);
            }
        });
    }

    @Override
    public void sendMessageUpdateEvent(boolean isConnected) {
        IMMessageUpdateEvent imMessageUpdateEvent = new IMMessageUpdateEvent();
        // The event carries only the connected flag.
        imMessageUpdateEvent.setConnectedNtf(isConnected);
        RxBus.get().postSticky(imMessageUpdateEvent);
    }

    @Override
    public void startConversation(Context context, String targetId, String title,
                                  int type, Bundle bundle) {
        HandIM.getInstance().startConversation(context, targetId, title, type, bundle);
    }

    @Override
    public void refreshUserInfo(String targetId) {
        HandIM.getInstance().refreshUserInfo(targetId, null);
    }

    private String getUserId() {
        return SPConfig.getString("sp_userid", "");
    }
}
