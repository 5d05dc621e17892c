/*
 * Callback for a channel's latest news, giving a success flag, the messages, and the group's id
 * and name.
 */
package com.zennomex.applicationsb.widget;

import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

public interface IChannelNewsView {

    void onChannelLatestNews(boolean success, ArrayList<Message> results, String groupId, String groupName);
}
