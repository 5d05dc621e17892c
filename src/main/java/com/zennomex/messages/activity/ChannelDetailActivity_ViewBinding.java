/*
 * Binds ChannelDetailActivity's annotated fields and click handlers to views in its layout, in the
 * form ButterKnife uses. The constructor looks up each view by id and fails if one is missing or
 * has the wrong type. It wires the subscribe and search rows to the activity's onSubscribe and
 * onSearchClick through debouncing listeners. unbind clears the fields and listeners, and a second
 * call throws IllegalStateException.
 */
package com.zennomex.messages.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;

public class ChannelDetailActivity_ViewBinding implements Unbinder {
  private ChannelDetailActivity target;

  private View subscribeView;

  private View searchView;

  public ChannelDetailActivity_ViewBinding(ChannelDetailActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChannelDetailActivity_ViewBinding(final ChannelDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // rltSubscribe is both a field and a click target, so the view is found once and then cast.
    view = Utils.findRequiredView(source, R.id.rlt_subscribe, "field 'rltSubscribe' and method 'onSubscribe'");
    target.rltSubscribe = Utils.castView(view, R.id.rlt_subscribe, "field 'rltSubscribe'", RelativeLayout.class);
    // Kept so unbind can detach the listener.
    subscribeView = view;
    // A DebouncingOnClickListener ignores a second click arriving in the same frame, so a double
    // tap calls onSubscribe once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribe(p0);
      }
    });
    target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.switchToTop = Utils.findRequiredViewAsType(source, R.id.switch_to_top, "field 'switchToTop'", SwitchView.class);
    target.switchNoDisturb = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb, "field 'switchNoDisturb'", SwitchView.class);
    target.tvMsgFlag = Utils.findRequiredViewAsType(source, R.id.tv_msg_flag, "field 'tvMsgFlag'", TextView.class);
    target.llMsgContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_container, "field 'llMsgContainer'", LinearLayout.class);
    // The search row has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onSearchClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChannelDetailActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDescription = null;
    target.rltSubscribe = null;
    target.tvSubscribe = null;
    target.ivBackground = null;
    target.switchToTop = null;
    target.switchNoDisturb = null;
    target.tvMsgFlag = null;
    target.llMsgContainer = null;

    // Removing the listeners drops their reference to the activity.
    subscribeView.setOnClickListener(null);
    subscribeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
