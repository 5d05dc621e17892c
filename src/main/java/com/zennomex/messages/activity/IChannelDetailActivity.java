package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;

/**
 * The channel detail page as its presenter sees it.
 */
public interface IChannelDetailActivity extends IBaseActivity {

    void onChannelSubscribe(boolean isSuccess, String errorMessage);

    void onMsgGroupInfoAccept(boolean isSuccess, MsgGroupInfo detail);

    /** The stored do-not-disturb state; null when it could not be set. */
    void onMsgGroupDnd(MsgGroupDnd msgGroupDnd);
}
