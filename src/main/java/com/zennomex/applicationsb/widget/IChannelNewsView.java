package com.zennomex.applicationsb.widget;

import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

/**
 * The channel news card as its presenter sees it.
 */
public interface IChannelNewsView {

    void onChannelLatestNews(boolean success, ArrayList<Message> results, String groupId, String groupName);
}
