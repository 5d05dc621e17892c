/*
 * Looks up MessageFragment's views inside a root view by id, assigns them to the fragment's
 * fields, and attaches click listeners that forward to the fragment's handler methods. The
 * constructor does all binding and keeps each clickable view in its own field, so that unbind()
 * can later detach the listeners and null every reference. Bindings are used one way: construct
 * once, then call unbind() once.
 */
package com.zennomex.messages.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.messages.R;

public class MessageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which then uses that null as the sign that the bindings were already
   * cleared.
   */
  private MessageFragment target;

  /**
   * Views with listeners are kept here, apart from the fragment's fields, so unbind() can detach
   * listeners even from views the fragment holds no field for (search, clean icon, clean text).
   */
  private View channelView;

  private View moreView;

  private View searchView;

  private View cleanIconView;

  private View cleanTextView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.rcvMsgList = Utils.findRequiredViewAsType(source, R.id.rcv_msg_list, "field 'rcvMsgList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.rltCleanUnread = Utils.findRequiredViewAsType(source, R.id.rlt_clean_unread, "field 'rltCleanUnread'", RelativeLayout.class);
    target.tvUnreadNum = Utils.findRequiredViewAsType(source, R.id.tv_unread_message_num, "field 'tvUnreadNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_channel, "field 'ivChannel' and method 'onChannelClick'");
    target.ivChannel = Utils.castView(view, R.id.iv_channel, "field 'ivChannel'", ImageView.class);
    channelView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap calls onChannelClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChannelClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onMoreClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onMsgSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMsgSearch(clicked);
      }
    });
    // The icon here and the text below both call cleanUnreadMessage(), which takes no view, so
    // either one triggers the same action.
    view = Utils.findRequiredView(source, R.id.iv_clean_unread_icon, "method 'cleanUnreadMessage'");
    cleanIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cleanUnreadMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean_unread, "method 'cleanUnreadMessage'");
    cleanTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cleanUnreadMessage();
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind() throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvMsgList = null;
    target.emptyView = null;
    target.rltCleanUnread = null;
    target.tvUnreadNum = null;
    target.ivChannel = null;
    target.ivMore = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the fragment, reachable.
    channelView.setOnClickListener(null);
    channelView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    cleanIconView.setOnClickListener(null);
    cleanIconView = null;
    cleanTextView.setOnClickListener(null);
    cleanTextView = null;
  }
}
