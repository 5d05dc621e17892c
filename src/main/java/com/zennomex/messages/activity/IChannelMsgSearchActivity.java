/*
 * Callback a search screen implements to receive a channel's keyword search results and success
 * flag.
 */
package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

public interface IChannelMsgSearchActivity extends IBaseActivity {

    void onMessages(boolean isSuccess, ArrayList<Message> messages);
}
