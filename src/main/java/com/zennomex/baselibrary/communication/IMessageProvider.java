package com.zennomex.baselibrary.communication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * What the messages module offers the others, found through ARouter.
 */
public interface IMessageProvider extends IProvider {

    BaseFragment getMSGFragment();

    boolean isConnected();

    /** The chat's group creation with these colleagues chosen. */
    void goCreateGroupPage(Activity context, ArrayList<UnitInfo.Employee> employees);

    /** A channel message's own page: a text page, or the web page of its first entry. */
    void goChannelMessageDetail(Context context, Message message, String tenantId);

    void registerDevice(String registrationId);

    void connectIM(String account, String imToken, ResultCallback resultCallback);

    void sendMessageUpdateEvent(boolean isConnected);

    void startConversation(Context context, String targetId, String title, int type, Bundle bundle);

    void refreshUserInfo(String targetId);
}
