package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

/**
 * The search in one channel as its presenter sees it.
 */
public interface IChannelMsgSearchActivity extends IBaseActivity {

    void onMessages(boolean isSuccess, ArrayList<Message> messages);
}
