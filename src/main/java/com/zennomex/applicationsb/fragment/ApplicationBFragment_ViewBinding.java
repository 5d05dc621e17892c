/*
 * The constructor takes the root of the inflated layout. It looks up each required view by id,
 * stores it in the page's fields, and for the four clickable views keeps a reference here and
 * attaches a debounced listener that calls back into the page. unbind reverses this: it clears
 * every page field, then removes and drops the four listeners, and it may run only once. Any
 * missing id or wrong view type throws while binding.
 */
package com.zennomex.applicationsb.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.widget.AppHeaderView;
import com.zennomex.applicationsb.widget.BannerCardView;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.applicationsb.widget.CommonAppView2;
import com.zennomex.baselibrary.widget.DarkLayerCardView;
import com.zennomex.baselibrary.widget.MyNestedScrollView;
import com.zennomex.baselibrary.widget.SignalItem;
import com.zennomex.baselibrary.widget.refresh.CustomRefreshHeader;

/**
 * Binds the app-centre page's views and wires the clicks of the card editing, the update bar and
 * the two ads (written by hand in the form ButterKnife generates).
 */
public class ApplicationBFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which lets a second unbind be detected.
   */
  private ApplicationBFragment target;

  /**
   * Each clickable view is kept apart from the page's field so that unbind can still reach it
   * after the field is set to null.
   */
  private View tvEditCardView;
  private View signalItemView;
  private View imgMidAdsView;
  private View ivBannerAdsView;

  public ApplicationBFragment_ViewBinding(final ApplicationBFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another class. The
    // earlier fields stay assigned in that case.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv_layout, "field 'nsv'", MyNestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.appHeaderView = Utils.findRequiredViewAsType(source, R.id.app_header_view, "field 'appHeaderView'", AppHeaderView.class);
    target.bannerCardView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerCardView'", BannerCardView.class);
    target.llShortcutContainer = Utils.findRequiredViewAsType(source, R.id.ll_shortcut_container, "field 'llShortcutContainer'", LinearLayout.class);
    // A single lookup backs both the tvEditCard field and the onEditCardClick handler. The
    // description string only feeds the error message.
    view = Utils.findRequiredView(source, R.id.tv_edit_card, "field 'tvEditCard' and method 'onEditCardClick'");
    // castView checks the already-found view against TextView instead of searching for it again.
    target.tvEditCard = Utils.castView(view, R.id.tv_edit_card, "field 'tvEditCard'", TextView.class);
    tvEditCardView = view;
    // DebouncingOnClickListener ignores taps that come right after another, so a quick double tap
    // opens card editing once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on to the handler.
        target.onEditCardClick(p0);
      }
    });
    target.ivTopImage = Utils.findRequiredViewAsType(source, R.id.iv_top_image, "field 'ivTopImage'", ImageView.class);
    target.customRefreshHeader = Utils.findRequiredViewAsType(source, R.id.custom_refresh_header, "field 'customRefreshHeader'", CustomRefreshHeader.class);
    target.vPlaceHolder = Utils.findRequiredViewAsType(source, R.id.view_place_holder, "field 'vPlaceHolder'", View.class);
    view = Utils.findRequiredView(source, R.id.signal_item, "field 'signalItem' and method 'onDownloadClick'");
    // SignalItem comes from the base library. Its tap goes to onDownloadClick, which takes no
    // argument.
    target.signalItem = Utils.castView(view, R.id.signal_item, "field 'signalItem'", SignalItem.class);
    signalItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other three handlers, this one gets no view.
        target.onDownloadClick();
      }
    });
    target.commonAppView = Utils.findRequiredViewAsType(source, R.id.common_app_view, "field 'commonAppView'", CommonAppView.class);
    target.topAppView = Utils.findRequiredViewAsType(source, R.id.top_app_view, "field 'topAppView'", CommonAppView2.class);
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.status_bar_view, "field 'statusBarView'", View.class);
    // cardAdsView is bound without a click handler. Only the image inside it, imgMidAds, reacts to
    // taps.
    target.cardAdsView = Utils.findRequiredViewAsType(source, R.id.card_ads_view, "field 'cardAdsView'", DarkLayerCardView.class);
    view = Utils.findRequiredView(source, R.id.img_mid_ads, "field 'imgMidAds' and method 'onCardAds'");
    target.imgMidAds = Utils.castView(view, R.id.img_mid_ads, "field 'imgMidAds'", ImageView.class);
    imgMidAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The mid-page ad image passes itself to onCardAds.
        target.onCardAds(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banner_ads, "field 'ivBannerAds' and method 'onBannerAds'");
    target.ivBannerAds = Utils.castView(view, R.id.iv_banner_ads, "field 'ivBannerAds'", ImageView.class);
    ivBannerAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The banner ad image passes itself to onBannerAds.
        target.onBannerAds(p0);
      }
    });
    target.vBannerBottom = Utils.findRequiredViewAsType(source, R.id.v_banner_bottom, "field 'vBannerBottom'", View.class);
    // Two banner background images plus one for the no-banner case are bound as plain fields with
    // no listeners.
    target.ivBannerBg0 = Utils.findRequiredViewAsType(source, R.id.iv_banner_bg0, "field 'ivBannerBg0'", ImageView.class);
    target.ivBannerBg1 = Utils.findRequiredViewAsType(source, R.id.iv_banner_bg1, "field 'ivBannerBg1'", ImageView.class);
    target.ivNoBannerBg = Utils.findRequiredViewAsType(source, R.id.iv_no_banner_bg, "field 'ivNoBannerBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ApplicationBFragment target = this.target;
    // Guards against unbinding twice. this.target is cleared first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so that the page holds no views after unbind.
    target.nsv = null;
    target.refreshLayout = null;
    target.appHeaderView = null;
    target.bannerCardView = null;
    target.llShortcutContainer = null;
    target.tvEditCard = null;
    target.ivTopImage = null;
    target.customRefreshHeader = null;
    target.vPlaceHolder = null;
    target.signalItem = null;
    target.commonAppView = null;
    target.topAppView = null;
    target.statusBarView = null;
    target.cardAdsView = null;
    target.imgMidAds = null;
    target.ivBannerAds = null;
    target.vBannerBottom = null;
    target.ivBannerBg0 = null;
    target.ivBannerBg1 = null;
    target.ivNoBannerBg = null;

    // Each anonymous listener holds the page, so removing it keeps views that outlive this binding
    // from keeping the page reachable.
    tvEditCardView.setOnClickListener(null);
    tvEditCardView = null;
    signalItemView.setOnClickListener(null);
    signalItemView = null;
    imgMidAdsView.setOnClickListener(null);
    imgMidAdsView = null;
    ivBannerAdsView.setOnClickListener(null);
    ivBannerAdsView = null;
  }
}
