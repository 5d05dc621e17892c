/*
 * Binds AllApplicationFragment's views from its inflated layout into the fragment's fields and
 * sends taps on iv_more to onTabMoreClick. unbind undoes all of it and may run only once. The
 * constructor must get the root of the inflated layout as source.
 */
package com.zennomex.applicationsb.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SwitchView;

public class AllApplicationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AllApplicationFragment target;

  /**
   * Keeps the clickable view so that unbind can remove its listener after the fragment's field has
   * been cleared.
   */
  private View moreView;

  public AllApplicationFragment_ViewBinding(final AllApplicationFragment target, View source) {
    this.target = target;

    View view;
    // A single missing id or wrong view type throws here. The fragment's fields are then left
    // partly filled.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.ctllBar = Utils.findRequiredViewAsType(source, R.id.ctll_bar, "field 'ctllBar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.multiPageSwitch = Utils.findRequiredViewAsType(source, R.id.multi_page_switch, "field 'multiPageSwitch'", SwitchView.class);
    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
    target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_apps, "field 'rcvCommonApps'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    // One lookup serves both the ivMore field and the click method, so the description names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onTabMoreClick'");
    // castView checks the view that was already found against ImageView instead of searching for
    // it again.
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    moreView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so onTabMoreClick is not
    // run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabMoreClick();
      }
    });
    target.rltSwitch = Utils.findRequiredViewAsType(source, R.id.rlt_switch, "field 'rltSwitch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AllApplicationFragment target = this.target;
    // A second unbind fails loudly instead of passing silently. The target is cleared before the
    // fields so that this check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearch = null;
    target.ctllBar = null;
    target.appBarLayout = null;
    target.multiPageSwitch = null;
    target.border = null;
    target.tabMenu = null;
    target.rcvApps = null;
    target.rcvCommonApps = null;
    target.emptyView = null;
    target.ivMore = null;
    target.rltSwitch = null;

    // The anonymous listener holds the fragment, so it is removed to keep the detached view from
    // keeping the fragment reachable.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
