package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

public interface IMsgListActivity extends IBaseActivity {

    /** A page of messages, oldest first, revoked ones left out; older: the page goes before the shown ones. */
    void onMessages(boolean isSuccess, ArrayList<Message> messages, boolean older);

    void onMenus(GroupMsgMenus menus);

    void onMenuReply(boolean isSuccess, String errorMessage);

    void onSent(boolean isSuccess, Message message, String errorMessage);

    void onCollected(boolean isSuccess);

    void onDeleted(boolean isSuccess, Message message);
}
