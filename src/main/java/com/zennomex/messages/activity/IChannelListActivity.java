package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface IChannelListActivity extends IBaseActivity {

    /** The channels by category, in the server's order. */
    void onChannels(boolean isSuccess, LinkedHashMap<String, ArrayList<MsgGroupInfo>> channels);
}
