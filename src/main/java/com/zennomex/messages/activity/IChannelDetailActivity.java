package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;

public interface IChannelDetailActivity extends IBaseActivity {

    void onChannelSubscribe(boolean isSuccess, String errorMessage);

    void onMsgGroupInfoAccept(boolean isSuccess, MsgGroupInfo detail);

    /** The stored do-not-disturb state; null when it could not be set. */
    void onMsgGroupDnd(MsgGroupDnd msgGroupDnd);
}
