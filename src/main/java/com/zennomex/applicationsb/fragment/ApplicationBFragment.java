/*
 * Runs a home screen of applications. It fills a header with the organization switcher, a banner,
 * ad images, two app lists, and a vertical container of shortcut cards that embed online or
 * offline app pages. onBindView sizes the views and subscribes to theme, multi-page, tenant and
 * message events on the RxBus, then calls refresh. Presenter callbacks such as onOrganizations,
 * onCommonApplications, onShortcutApplications, onBannerList and onAppAdsInfo then fill the
 * screen. The selected organization in mCurrentOrganization is shared state: switching it from the
 * header or from a tenant event asks again for banners, ads and the theme for that id. Theme and
 * ads depend on each other, because a banner ad makes the theme background taller, so an ads
 * result can apply the last theme a second time. Any shortcut card can also switch to full screen
 * and back, which hides the other cards, the header and the tab bar meanwhile.
 */
package com.zennomex.applicationsb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.BuildConfig;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.R2;
import com.zennomex.applicationsb.activity.ApplicationActivity;
import com.zennomex.applicationsb.activity.CardManageActivity;
import com.zennomex.applicationsb.activity.DownloadActivity;
import com.zennomex.applicationsb.bean.CardInfo;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.applicationsb.widget.AppHeaderView;
import com.zennomex.applicationsb.widget.BannerCardView;
import com.zennomex.applicationsb.widget.ChannelNewsView;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.applicationsb.widget.CommonAppView2;
import com.zennomex.applicationsb.widget.OtherAppView;
import com.zennomex.applicationsb.widget.ShortcutAppView;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.allpermission.permissions.IPermissionInterceptor;
import com.zennomex.baselibrary.allpermission.permissions.OnPermissionCallback;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.decode.IQRCodeProcessor;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.baselibrary.fragment.IShortCutAppFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.MultiPageEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.FullPermissionCheckerPopupWindow;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.DarkLayerCardView;
import com.zennomex.baselibrary.widget.MyNestedScrollView;
import com.zennomex.baselibrary.widget.SignalItem;
import com.zennomex.baselibrary.widget.refresh.CircleProgressView;
import com.zennomex.baselibrary.widget.refresh.CustomRefreshHeader;
import com.zennomex.webview.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements three fragment interfaces, so the host and other callers can push data and read the
 * tenant id and organization. Through fullScreenWeb, smallScreenWeb, setScreenWebHeight and
 * addShortCutAppDownloadListener they can also drive shortcut cards by their position in the
 * container.
 */
public class ApplicationBFragment extends BaseApplicationFragment implements IBaseApplicationFragment, IShortCutAppFragment, IApplicationBFragment {
    private static final String TAG = "ApplicationBFragment";
    @BindView(R2.id.nsv_layout)
    MyNestedScrollView nsv;
    @BindView(R2.id.refresh_view)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.app_header_view)
    AppHeaderView appHeaderView;
    @BindView(R2.id.banner_view)
    BannerCardView bannerCardView;
    @BindView(R2.id.ll_shortcut_container)
    LinearLayout llShortcutContainer;
    @BindView(R2.id.tv_edit_card)
    TextView tvEditCard;
    @BindView(R2.id.iv_top_image)
    ImageView ivTopImage;
    @BindView(R2.id.custom_refresh_header)
    CustomRefreshHeader customRefreshHeader;
    @BindView(R2.id.view_place_holder)
    View vPlaceHolder;
    @BindView(R2.id.signal_item)
    SignalItem signalItem;
    @BindView(R2.id.common_app_view)
    CommonAppView commonAppView;
    @BindView(R2.id.top_app_view)
    CommonAppView2 topAppView;
    @BindView(R2.id.status_bar_view)
    View statusBarView;
    @BindView(R2.id.card_ads_view)
    DarkLayerCardView cardAdsView;

    @BindView(R2.id.img_mid_ads)
    ImageView imgMidAds;
    @BindView(R2.id.iv_banner_ads)
    ImageView ivBannerAds;
    @BindView(R2.id.v_banner_bottom)
    View vBannerBottom;
    @BindView(R2.id.iv_banner_bg0)
    ImageView ivBannerBg0;
    @BindView(R2.id.iv_banner_bg1)
    ImageView ivBannerBg1;
    @BindView(R2.id.iv_no_banner_bg)
    ImageView ivNoBannerBg;
    /**
     * Top flag value that moves an application out of the common list and into the top app view in
     * onCommonApplications.
     */
    private static final String SHOW = "1";
    private static final String MARGIN_10 = "10";
    private static final String MARGIN_15 = "15";

    /**
     * Last unfiltered list passed to onCommonApplications, kept so onMultiPageChange can rebuild
     * both app views under the new page mode without waiting for new data.
     */
    private ArrayList<Application> mAllCommonApplications;
    /**
     * Last shortcut list received. isShortCutApp reads it, and it is replayed when cards must be
     * rebuilt after a download or once the fragment is visible again.
     */
    private ArrayList<Application> mShortcutApps;
    /**
     * Set when a shortcut rebuild is requested after the instance state has been saved;
     * onSupportVisible consumes it and rebuilds then.
     */
    private boolean needRefreshShortCutWhenVisible = false;
    /**
     * Null while no ads result has arrived for the current organization, or after an empty or
     * failed result. It is cleared on every organization switch, so getHomeAdsInfo returns null
     * until the new list arrives.
     */
    private ArrayList<AppAdsInfo2> mAppAdsInfo;
    private String mUserId;

    /**
     * Items shown by commonAppView. After each onCommonApplications it ends with a synthetic
     * "more" entry, and click positions index straight into it.
     */
    private final ArrayList<Application> mCommonApps = new ArrayList<>();
    /**
     * Copy of every current application, rebuilt on each onCommonApplications call and used only
     * to derive mOtherApps.
     */
    private final ArrayList<Application> mAllApps = new ArrayList<>();
    /**
     * Applications from mAllApps whose menu id matches no entry of mCommonApps. It is replaced by
     * a new list each time rather than cleared.
     */
    private ArrayList<Application> mOtherApps = new ArrayList<>();

    private ArrayList<Organization> mOrganizations;

    /**
     * getTenantId, addChannelNewsView and onMessageUpdateEvent read it without a null check, so it
     * must be set by onOrganizations or a tenant switch before they run.
     */
    private Organization mCurrentOrganization;
    /**
     * Holds the four RxBus subscriptions made in onBindView. onDestroyView clears them.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Status bar height plus dp_38. It is the height of the top background and the placeholder,
     * and also the scroll distance over which the header color fades in.
     */
    private int headerHeight;
    private int leftRightMargin;
    private int bannerLRMargin;
    private int screenWidth;
    private float fontSizeScale;
    private ChannelNewsView channelNewsView;//新闻频道view
    private AppTheme appTheme;
    /**
     * Whether ivBannerBg1 has been made taller for a banner ad. Toggling it makes each height
     * change happen once per switch instead of on every theme pass.
     */
    private boolean hasAppThemeExpand;

    private AppHeaderView.OnActionListener mOnActionListener = new AppHeaderView.OnActionListener() {
        // The position indexes mOrganizations, the same list last handed to the header through
        // updateOrganization.
        @Override
        public void onOrgToggle(int position) {
            mCurrentOrganization = mOrganizations.get(position);
            //更新Master Tenant
            setMasterOrganization(mCurrentOrganization.getOrganizationId());
            //更新Banner
            getPresenter().getBannerOrSplash(mCurrentOrganization.getOrganizationId());
            //更新ads info
            getPresenter().getAppAdsInfo(mCurrentOrganization.getOrganizationId());
            // Cleared after the requests are sent. Until onAppAdsInfo delivers the new list,
            // getHomeAdsInfo returns null and onAppTheme marks the theme as waiting for ads.
            mAppAdsInfo = null;
            //更新Application主题
            if (getActivity() instanceof IBaseHomeActivity) {
                IBaseHomeActivity homeActivity = (IBaseHomeActivity) getActivity();
                homeActivity.updateAppTheme(mCurrentOrganization.getOrganizationId());
                homeActivity.setCurrentTenant(mCurrentOrganization.getOrganizationId(), mCurrentOrganization.getCorpName());
            }
        }

        @Override
        public void onScanClick(View view) {
            preScanCode();
        }
    };

    /**
     * A pull gesture just calls the inherited refresh; onComplete or onError later ends the
     * refresh animation.
     */
    private OnRefreshListener mOnRefreshListener = refreshLayout -> {
        refresh();
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The synthetic entry added at the end of onCommonApplications opens the full
            // application page; any other position opens that application directly.
            if ("application_type_more".equals(mCommonApps.get(position).getMenuType())) {
                ApplicationActivity.startActivity(getActivity(), true);
            } else {
                openApplication(mCommonApps.get(position));
            }
        }
    };
    /**
     * When false, the common list is cut down to one page in onCommonApplications. init loads it
     * from a per-user preference and MultiPageEvent changes it.
     */
    private boolean isMultiPage = true;
    /**
     * Applications carrying the top flag. They are taken out of the common list and shown by
     * topAppView.
     */
    private final ArrayList<Application> topAppList = new ArrayList<>();
    /**
     * True while a home banner ad exists for the current organization; onAppTheme then prefers the
     * theme's wider image and a taller background.
     */
    private boolean isBannerAds=false;
    /**
     * The card currently shown full screen, or null. onBackPressedSupport uses null to tell
     * whether full screen is active.
     */
    private ShortcutAppView currentShortCut;
    /**
     * Layout height of the full-screen card before it was enlarged, restored by smallScreenWeb.
     */
    private int currentShortCutHeight=0;
    private boolean isFullScreen=false;
    /**
     * Measured height of the root view when full screen begins. The enlarged card height is
     * computed from it.
     */
    private int parentHeight;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    /**
     * The pull_refresh_style string resource picks the layout: "style2" uses the top variant.
     * Other methods also check it against "style2" and "default" to choose how background images
     * are placed.
     */
    @Override
    protected Object setLayout() {
        if ("style2".equals(Utils.getString(R.string.pull_refresh_style))){
            return R.layout.app_fragment_apps_b_top;
        }else {
            return R.layout.app_fragment_apps_b;
        }
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // init and setMargin size and wire the views first. The subscriptions are registered
        // before refresh() starts the first load, so events posted during that load reach this
        // fragment.
        init();
        setMargin();
        super.onBindView(savedInstanceState);
        compositeDisposable.add(RxBus.get().register(AppTheme.class, AndroidSchedulers.mainThread(), this::onAppTheme));
        compositeDisposable.add(RxBus.get().register(MultiPageEvent.class, AndroidSchedulers.mainThread(), this::onMultiPageChange));
        compositeDisposable.add(RxBus.get().register(MasterTenantUpdateEvent.class, AndroidSchedulers.mainThread(), this::onTenantUpdate));
        compositeDisposable.add(RxBus.get().registerSticky(MessageUpdateEvent.class, AndroidSchedulers.mainThread(), this::onMessageUpdateEvent));
        refresh();
    }

    private void onMessageUpdateEvent(MessageUpdateEvent messageUpdateEvent) {
        // Only an update from the network reloads news, and only once a channel news view exists.
        if (messageUpdateEvent.getType() == MessageUpdateEvent.TYPE_NET) {
            if (channelNewsView != null) {
                channelNewsView.updateData(mCurrentOrganization.getOrganizationId());
            }
        }
    }

    /**
     * Works like the header's organization toggle but starts from a tenant id sent on the bus, so
     * it also passes the new selection back to the header view. An empty organization list, or an
     * id not in it, leaves everything unchanged.
     */
    private void onTenantUpdate(MasterTenantUpdateEvent masterTenantUpdateEvent) {
        //组织列表为空时不处理
        if (mOrganizations == null || mOrganizations.size() <= 0) {
            return;
        }
        Organization organization = findOrganizationById(masterTenantUpdateEvent.getMasterTenantId());
        if (organization == null) {
            return;
        }
        mCurrentOrganization = organization;
        //更新Master Tenant
        setMasterOrganization(mCurrentOrganization.getOrganizationId());
        //更新Organization
        appHeaderView.updateOrganization(mCurrentOrganization, mOrganizations);
        //更新Banner
        getPresenter().getBannerOrSplash(mCurrentOrganization.getOrganizationId());
        //更新ads info
        getPresenter().getAppAdsInfo(mCurrentOrganization.getOrganizationId());
        mAppAdsInfo = null;
        //更新Application主题
        if (getActivity() instanceof IBaseHomeActivity) {
            IBaseHomeActivity homeActivity = (IBaseHomeActivity) getActivity();
            homeActivity.updateAppTheme(mCurrentOrganization.getOrganizationId());
            homeActivity.setCurrentTenant(mCurrentOrganization.getOrganizationId(), mCurrentOrganization.getCorpName());
        }
    }

    /**
     * Linear search that returns the first organization whose id equals the given one, or null
     * when none does.
     */
    private Organization findOrganizationById(String masterTenantId) {
        for (Organization organization : mOrganizations) {
            if (organization.getOrganizationId().equals(masterTenantId)) {
                return organization;
            }
        }
        return null;
    }

    private void init() {
        fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
        mUserId  = SPConfig.getString("sp_userid", "");
        // The preference key includes the user id, so each user keeps their own page mode; for
        // user "u1" the key is "sp_app_multi_page" followed by "u1". It defaults to multi-page.
        isMultiPage = SPConfig.getBoolean("sp_app_multi_page" + mUserId, true);
        screenWidth = DeviceUtil.getScreenSize().x;
        refreshLayout.setOnRefreshListener(mOnRefreshListener);
        refreshLayout.setEnableOverScrollDrag(false);
        appHeaderView.setView(this);
        appHeaderView.setOnActionListener(mOnActionListener);
        topAppView.setFragmentManager(getChildFragmentManager());
        commonAppView.setFragmentManager(getChildFragmentManager());
        bannerCardView.setOnBannerClickListener(this::onBannerClick);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
        // For example, a 72px status bar and a 114px dp_38 give a header height of 186px. The top
        // background and the placeholder both take that height, so content starts below the
        // header.
        headerHeight = statusBarHeight + Utils.getDimen(R.dimen.dp_38);
        ivBannerBg0.getLayoutParams().height = headerHeight;
        vPlaceHolder.getLayoutParams().height = headerHeight;
        nsv.setOnScrollChangeListener((MyNestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onNsvScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY));
        // Outside "style2", the negative top margin pulls ivBannerBg1 up by the header height so
        // it starts behind the header instead of below it.
        if (!"style2".equals(Utils.getString(R.string.pull_refresh_style))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBannerBg1.getLayoutParams();
            layoutParams.setMargins(0, -headerHeight, 0, 0);
        }
        bannerCardView.setVisibility(View.VISIBLE);
        ivBannerBg1.setVisibility(View.VISIBLE);
        vPlaceHolder.setVisibility(View.VISIBLE);

    }

    private void setMargin() {
        // Banner and signal item get the same dp_10 margin on left and right, and no vertical
        // margin.
        bannerLRMargin = Utils.getDimen(R.dimen.dp_10);
        leftRightMargin = Utils.getDimen(R.dimen.dp_10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerCardView.getLayoutParams();
        layoutParams.setMargins(bannerLRMargin, 0, bannerLRMargin,0);
        bannerCardView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams signalParams = (RelativeLayout.LayoutParams) signalItem.getLayoutParams();
        signalParams.setMargins( leftRightMargin, 0, leftRightMargin,0);
        signalItem.setLayoutParams(signalParams);
    }

    private void preScanCode() {
        // Asks for camera permission before scanning. The interceptor shows an explanatory popup
        // just before the system request, and that popup is dismissed on grant and on denial
        // alike. Scanning starts only when all requested permissions are granted.
        XXPermissions.with(getActivity())
                .permission(XXPermissions.getCameraPermissions())
                .interceptor(new IPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                        FullPermissionCheckerPopupWindow.showPopWindows(getRootView(), "相机", "扫描二维码");
                        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        FullPermissionCheckerPopupWindow.dismiss();
                        if (all) {
                            scanCode();
                        }
                    }

                    /**
                     * 权限拒绝
                     */
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        FullPermissionCheckerPopupWindow.dismiss();
                    }
                });
    }

    private void scanCode() {
        ((IBaseHomeActivity) getActivity()).requestResult(10002, this);
        ARouter.getInstance().build("/zxing/capture").navigation(getActivity(), 10002);
    }

    private void onNsvScrollChange(MyNestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Header opacity grows linearly with scroll and is capped at 1: with a 186px header,
        // scrollY 93 gives 0.5 and scrollY 400 gives 1.
        float alpha = scrollY * 1.0f / (headerHeight * 1.0f);
        if (alpha > 1f) {
            alpha = 1f;
        }
        // Only a GIF theme image fades in the header color while scrolling; a border color that
        // fails to parse is ignored and the header is left as it is.
        if (mAppTheme != null && !StringUtils.isEmpty(mAppTheme.getMainImage()) && mAppTheme.getMainImage().endsWith("gif")) {
            try {
                updateHeaderColor(Color.parseColor(mAppTheme.getCorpNameBorderColor()), alpha, false);
            } catch (Exception e) {
            }
        }
        // The tab bar follows the finger only when it is not pinned, this fragment is the visible
        // one and the user is touching the screen: scrolling down hides it and scrolling up shows
        // it.
        if (!GlobalConfigUtils.isBottomTabFix() && getUserVisibleHint() && nsv.isFingerOnScreen()) {
            if (oldScrollY < scrollY) {
                ((BaseActivity) getActivity()).showTabLayout(false);
            } else {
                ((BaseActivity) getActivity()).showTabLayout(true);
            }
        }
        if (scrollY > oldScrollY) {
            ivBannerBg1.setVisibility(View.VISIBLE);
            vBannerBottom.setVisibility(View.VISIBLE);
        } else if (scrollY < oldScrollY) {
            ivBannerBg1.setVisibility(View.VISIBLE);
            vBannerBottom.setVisibility(View.VISIBLE);
        }
        // Back at the top, the second background and the banner bottom strip are hidden, and any
        // later scroll movement shows them again.
        if (scrollY <= 0) {
            ivBannerBg1.setVisibility(View.INVISIBLE);
            vBannerBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When reset is false the color is applied with the given alpha; when true both views are
     * reset to transparent.
     */
    private void updateHeaderColor(int headerColor, float percent, boolean reset) {
        if (!reset) {
            appHeaderView.getFakeBackground().setBackgroundColor(headerColor);
            // The status bar view takes the theme attribute color, not headerColor, though it
            // fades with the same percent as the header background.
            statusBarView.setBackgroundColor(Utils.getColorAttr(getContext(), R.attr.global_background_color, false));
            appHeaderView.getFakeBackground().setAlpha(percent);
            statusBarView.setAlpha(percent);
        } else {
            appHeaderView.getFakeBackground().setAlpha(0);
            statusBarView.setAlpha(0);
            appHeaderView.getFakeBackground().setBackgroundColor(Color.TRANSPARENT);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Set when a theme arrives before any ads list. onAppAdsInfo then applies the stored theme
     * again, so the banner-ad height choice can see the ads.
     */
    private boolean appThemeWaitAds = false;

    /**
     * Only records whether ads are still missing. It returns false, so onAppTheme always goes on
     * to apply the theme now; the flag just schedules a second pass.
     */
    private boolean waitAds() {
        appThemeWaitAds = mAppAdsInfo == null;
        return false;
    }

    private void onAppTheme(AppTheme appTheme) {
        // Below Android M the theme event is ignored completely, and not even stored for the
        // scroll fade.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Stored before any check, so the scroll fade and the ads replay use the latest theme even
        // when it belongs to another tenant.
        this.mAppTheme = appTheme;
        if (waitAds()) {
            return;
        }
        int height = 0;
        // A theme is applied only when it succeeded and belongs to the current organization, or
        // when no organization is chosen yet. Anything else falls to the reset branch.
        if (appTheme != null && appTheme.isSuccess() && isCurrentTenantTheme(appTheme)) {
            height = ivBannerBg1.getLayoutParams().height;
            // With a banner ad and a wider image, the background grows once to header plus banner
            // plus dp_88, for example 186 + 400 + 264 = 850px. The wider image is written into the
            // theme's main image, so later passes over the same object use it too.
            if (isBannerAds && !StringUtils.isEmpty(appTheme.getMainWiderImage())) {
                if (!hasAppThemeExpand) {
                    hasAppThemeExpand = true;
                    height = headerHeight + bannerCardView.getHeight() + Utils.getDimen(R.dimen.dp_88);
                    ivBannerBg1.getLayoutParams().height = height;
                }
                appTheme.setMainImage(appTheme.getMainWiderImage());
            } else {
                // Without a banner ad, a background that was made taller earlier drops back to
                // dp_210. An unexpanded background keeps the height it already has.
                if (hasAppThemeExpand) {
                    hasAppThemeExpand = false;
                    height = ivBannerBg1.getLayoutParams().height = Utils.getDimen(R.dimen.dp_210);
                }
            }

            if (!StringUtils.isEmpty(appTheme.getMainImage())) {
                // A GIF outside "style2" is drawn across ivBannerBg1 and ivBannerBg0, and
                // ivBannerBg0 is resized to the chosen height. In "style2" ivBannerBg0 is hidden
                // and only ivBannerBg1 is used.
                if (appTheme.getMainImage().toLowerCase().endsWith("gif")) {
                    if (!"style2".equals(Utils.getString(R.string.pull_refresh_style))) {
                        ivBannerBg0.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBannerBg0.getLayoutParams();
                        layoutParams.height = height;
                        ImageLoadUtils.loadGif(ivBannerBg1, ivBannerBg0, appTheme.getMainImage(), 0);
                    } else {
                        ivBannerBg0.setVisibility(View.GONE);
                        ImageLoadUtils.loadGif(ivBannerBg1, appTheme.getMainImage(), 0);
                    }
                } else {
                    ivBannerBg0.setVisibility(View.INVISIBLE);
                    // Outside "style2", the header image goes back to exactly the header height
                    // with no margins, so the split below starts at its bottom edge.
                    if (!"style2".equals(Utils.getString(R.string.pull_refresh_style))) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBannerBg0.getLayoutParams();
                        layoutParams.height = headerHeight;
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    // The static image is split: the top headerHeight pixels fill the header
                    // image and the rest fills ivBannerBg1. For example, 900 - 186 = 714px.
                    int restHeight = ivBannerBg1.getLayoutParams().height - headerHeight;
                    // The "default" style hides ivBannerBg1 and gives ivTopImage and ivBannerBg1
                    // with the two heights to loadImage2. Other styles show both backgrounds and
                    // give them to loadImage.
                    if ("default".equals(Utils.getString(R.string.pull_refresh_style))) {
                        ivBannerBg1.setVisibility(View.INVISIBLE);
                        ImageLoadUtils.loadImage2(ivTopImage, ivBannerBg1, headerHeight, restHeight, appTheme.getMainImage(), 0);
                    } else {
                        ivBannerBg0.setVisibility(View.VISIBLE);
                        ivBannerBg1.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImage(ivBannerBg0, ivBannerBg1, headerHeight, restHeight, appTheme.getMainImage());
                    }
                }
            }
            //主题颜色
            int color = 0;
            try {
                if (!StringUtils.isEmpty(appTheme.getCorpNameColor())) {
                    color = Color.parseColor(appTheme.getCorpNameColor());
                }
            } catch (Exception e) {
            }
            if (color == 0) {
                color = Utils.getColor(R.color.white);
            }
            // Only the "default" pull style tints the refresh header; the header text color is set
            // in every style.
            if ("default".equals(Utils.getString(R.string.pull_refresh_style))) {
                customRefreshHeader.setPrimaryColors(color);
            }
            appHeaderView.setHeadColor(color);
        } else {
            // When the theme is null, failed or for another tenant, both backgrounds lose their
            // images, ivBannerBg0 gets the secondary background color, and text uses the global
            // title color.
            ivBannerBg1.setImageResource(0);
            ivBannerBg0.setImageResource(0);
            ivBannerBg0.setBackgroundColor(Utils.getColorAttr(getContext(), R.attr.second_bg_color, false));
            int color = Utils.getColorAttr(getContext(), R.attr.global_title_text_color, false);
            if ("default".equals(Utils.getString(R.string.pull_refresh_style))) {
                customRefreshHeader.setPrimaryColors(color);
            }
            appHeaderView.setHeadColor(color);
        }
        // Posted so the scroll to the top runs after the new sizes are laid out.
        nsv.post(() -> nsv.fullScroll(View.FOCUS_UP));

    }

    /**
     * Before any organization is chosen, every theme counts as current. After that the ids must
     * match, and a theme with no organization id is rejected.
     */
    private boolean isCurrentTenantTheme(AppTheme appTheme) {
        if (mCurrentOrganization == null) {
            return true;
        }
        return appTheme.getOrganizationId() != null && appTheme.getOrganizationId().equals(mCurrentOrganization.getOrganizationId());
    }

    public void onBannerClick(Banner banner) {
        // A redirect URL takes priority over the material type. A "submenu" banner is resolved by
        // menu id and gets the banner's page arguments before opening; an unknown menu id does
        // nothing.
        if (banner.getRedirectUrl() != null) {
            String url = banner.getRedirectUrl();
            LogUtils.e(TAG, "Banner ====" + url);
            WebActivity.startActivity(getActivity(), url, true, banner.getMaterialTitle(), null, null);
        } else if ("submenu".equals(banner.getMaterialType())) {
            String subMenuId = banner.getSubMenuId();
            Application application = AppCenter.getInstance().getApplicationByMenuId(subMenuId);
            if (application != null) {
                application.setBannerSplashExtra(banner.getPageArgs());
                openApplication(application);
            }
        }
    }

    @OnClick(R2.id.tv_edit_card)
    public void onEditCardClick(View view) {
        CardManageActivity.startActivity(getContext());
    }

    @OnClick(R2.id.img_mid_ads)
    public void onCardAds(View view) {
        // Opens the current organization's home card ad only when one exists and has a non-empty
        // redirect URL; otherwise the tap does nothing.
        AppAdsInfo2 homeAdsInfo = getHomeAdsInfo("card");
        if (homeAdsInfo != null && !StringUtils.isEmpty(homeAdsInfo.getRedirectUrl())) {
            WebActivity.startActivity(getActivity(), homeAdsInfo.getRedirectUrl(), true, homeAdsInfo.getTitle(), null, null);
        }
    }

    @OnClick(R2.id.iv_banner_ads)
    public void onBannerAds(View view) {
        // Same lookup as the card ad but for the "banner" position, opened in the same web page.
        AppAdsInfo2 homeAdsInfo = getHomeAdsInfo("banner");
        if (homeAdsInfo != null && !StringUtils.isEmpty(homeAdsInfo.getRedirectUrl())) {
            WebActivity.startActivity(getActivity(), homeAdsInfo.getRedirectUrl(), true, homeAdsInfo.getTitle(), null, null);
        }
    }

    @Override
    public void onOrganizations(ArrayList<Organization> organizations, boolean isCache) {
        mOrganizations = organizations;
        mCurrentOrganization = AppCenter.getInstance().getCurrentOrganization();
        appHeaderView.updateOrganization(mCurrentOrganization, organizations);
        if (!isCache) {
            //更新Banner
            getPresenter().getBannerOrSplash(mCurrentOrganization.getOrganizationId());
            //更新getAppAdsInfo
            getPresenter().getAppAdsInfo(mCurrentOrganization.getOrganizationId());
        }
        if (getActivity() instanceof IBaseHomeActivity) {
            IBaseHomeActivity homeActivity = (IBaseHomeActivity) getActivity();
            if (!isCache) {
                //更新Application主题
                homeActivity.updateAppTheme(mCurrentOrganization.getOrganizationId());
            }
            homeActivity.setCurrentTenant(mCurrentOrganization.getOrganizationId(), mCurrentOrganization.getCorpName());
        }
    }

    /**
     * Last theme received, even one for another tenant. The scroll fade and the replay in
     * onAppAdsInfo read it.
     */
    private AppTheme mAppTheme;

    @Override
    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent appDownloadEvent) {
        super.onDownloadUpdate(appDownloadEvent);

        // A finished or removed download refreshes the update badge and, for a shortcut app,
        // rebuilds the shortcut cards 200ms later. Progress and pause events reach the matching
        // card.
        if (appDownloadEvent.getStatus() == AppDownloadEvent.STATUS_DONE || appDownloadEvent.getStatus() == AppDownloadEvent.STATUS_REMOVED) {
            setUpdateAbleNum();
            if (isShortCutApp(appDownloadEvent.getUrl())) {
                llShortcutContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed rebuild also respects saved state. Passing true for isFirst
                        // keeps the channel news view that was shown, without a new one.
                        if (!isStateSaved()) {
                            onShortcutApplications(mShortcutApps, true);
                        } else {
                            //保存好后，在可见时更新
                            needRefreshShortCutWhenVisible = true;
                        }
                    }
                }, 200);
            }
        }

        if (appDownloadEvent.getStatus() == AppDownloadEvent.STATUS_PROGRESS) {
            ShortcutAppView shortcutAppViewByUrl = getShortcutAppViewByUrl(appDownloadEvent.getUrl());
            if (shortcutAppViewByUrl != null) {
                LogUtils.e(TAG, "SHORTCUTVIEW FIND");
                shortcutAppViewByUrl.setProgress(appDownloadEvent.getProgress());
            }
        } else if (appDownloadEvent.getStatus() == AppDownloadEvent.STATUS_PAUSE) {
            ShortcutAppView shortcutAppViewByUrl = getShortcutAppViewByUrl(appDownloadEvent.getUrl());
            if (shortcutAppViewByUrl != null) {
                shortcutAppViewByUrl.setDownloadPause(true);
            }
        }

        // Runs for every download event status, after the branches above.
        signalItem.startPoint();
    }

    /**
     * Matches the download URL against each shortcut's menu resource and skips null entries. It
     * calls url.equals, so the url must be non-null whenever the list has entries.
     */
    protected boolean isShortCutApp(String url) {
        if (mShortcutApps == null) {
            return false;
        }
        for (Application application : mShortcutApps) {
            if (application == null) {
                continue;
            }
            if (url.equals(application.getMenuResource())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first card in container order whose own resource URL or child resource URL
     * equals the given URL, or null for a null URL or no match.
     */
    private ShortcutAppView getShortcutAppViewByUrl(String url) {
        if (url == null) {
            return null;
        }
        int childCount = llShortcutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llShortcutContainer.getChildAt(i);
            if (childAt instanceof ShortcutAppView) {
                ShortcutAppView shortcutAppView = (ShortcutAppView) childAt;
                if (url.equals(shortcutAppView.getResUrl()) || url.equals(shortcutAppView.getChildResUrl())) {
                    return shortcutAppView;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the app lists from the stored unfiltered list under the new mode, without asking
     * for new data.
     */
    private void onMultiPageChange(MultiPageEvent event) {
        isMultiPage = event.open;
        onCommonApplications(mAllCommonApplications);
    }

    @Override
    public void onCommonApplications(ArrayList<Application> applications) {
        // Every call rebuilds the three derived lists from scratch: top apps, the common apps with
        // the "more" entry, and the other apps.
        this.mAllCommonApplications = applications;

        mAllApps.clear();
        //所有应用
        mAllApps.addAll(AppCenter.getInstance().getCurrentAllApplications());
        mCommonApps.clear();
        topAppList.clear();
        if (applications != null && applications.size() > 0) {
            // Works on a copy, so removing the top apps leaves the caller's list unchanged.
            ArrayList<Application> commons = new ArrayList<>(applications);
            Iterator<Application> iterator = commons.iterator();
            while (iterator.hasNext()) {
                Application next = iterator.next();
                if (SHOW.equals(next.getTopFlag())) {
                    topAppList.add(next);
                    iterator.remove();
                }
            }
           if (isMultiPage) {
                mCommonApps.addAll(commons);
            }else {
                // In single-page mode one slot is kept for "more". With n = commonMenuAreaRow ×
                // per-row count, 2 rows of 5 give n = 10: twelve apps keep 9 plus "more", and
                // seven keep all 7 plus "more". A font scale above 1 forces 4 per row.
                int kept = 0;
                int defaultRow = Integer.parseInt(BuildConfig.commonMenuAreaNum);
                if (fontSizeScale > 1.0f) {
                    defaultRow = 4;
                }
                int n = Integer.parseInt(BuildConfig.commonMenuAreaRow) * defaultRow;

                if (commons.size() < n) {
                    kept=commons.size();
                } else {
                    kept=n - 1;
                }
                mCommonApps.addAll(commons.subList(0, kept));
            }
        }
        // "more" is added even when the list is null or empty, so the common view always has at
        // least one item.
        Application more = new Application();
        more.setMenuName(Utils.getString(R.string.base_more));
        more.setMenuType("application_type_more");
        mCommonApps.add(more);

        topAppView.updateCommonAppList(topAppList);
        commonAppView.updateCommonAppList(mCommonApps);
        // Must run after mCommonApps is final, because the other-apps list excludes exactly those
        // menu ids.
        makeOtherApplications();
        nsv.post(() -> nsv.fullScroll(View.FOCUS_UP));
        setUpdateAbleNum();
    }

    @OnClick(R2.id.signal_item)
    public void onDownloadClick() {
        // In network status the item leads to the system Wi-Fi settings; otherwise it opens the
        // download page.
        if (!signalItem.isNewWortStatus()) {
            DownloadActivity.startActivity(getActivity(), "app", R.color.global_system_color);
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private void setUpdateAbleNum() {
        // The count comes from the inherited getUpdateAbleNum over all app applications.
        // Visibility follows the count only outside network status, but the count is always passed
        // on.
        int updateAbleNum = getUpdateAbleNum(AppCenter.getInstance().getAppApplications(), null);
        if (!signalItem.isNewWortStatus()) {
            signalItem.setVisibility(updateAbleNum > 0 ? View.VISIBLE : View.GONE);
        }
        signalItem.setUpdateNum(updateAbleNum);
    }

    private void makeOtherApplications() {
        // Compares each application against mCommonApps by menu id, so it has to be called after
        // that list is rebuilt.
        mOtherApps = new ArrayList<>();
        for (Application application : mAllApps) {
            if (isCommonApplication(application)) {
                continue;
            }
            mOtherApps.add(application);
        }
    }

    /**
     * Equality is by menu id only, checked against every entry of mCommonApps including the
     * synthetic "more".
     */
    private boolean isCommonApplication(Application application) {
        for (Application common : mCommonApps) {
            if (application.getMenuId().equals(common.getMenuId())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Applies a rebuild that was put off while the state was saved. It passes true, so any
        // existing news card is kept.
        if (needRefreshShortCutWhenVisible) {
            needRefreshShortCutWhenVisible = false;
            onShortcutApplications(mShortcutApps, true);
        }
    }

    @Override
    public void onShortcutApplications(ArrayList<Application> shortcuts, boolean isFirst) {
        // The list is stored even when the rebuild is put off, so the later rebuild uses the
        // newest shortcuts.
        this.mShortcutApps = shortcuts;
        if (isStateSaved()) {
            needRefreshShortCutWhenVisible = true;
            return;
        }
        //stop first
        for (int i = 0; i < llShortcutContainer.getChildCount(); i++) {
            View childAt = llShortcutContainer.getChildAt(i);
            if (childAt instanceof ShortcutAppView) {
                ((ShortcutAppView)childAt).stopLoading();
            }
        }
        // A rebuild of the cards alone (isFirst) puts the news card there was back in its place.
        View newsView = isFirst && channelNewsView != null && channelNewsView.getParent() == llShortcutContainer ? channelNewsView : null;
        // The news view is captured before this removal, so it can be put back at the top.
        llShortcutContainer.removeAllViews();
        // A full load (isFirst false) creates a new news card at the top. A rebuild puts back the
        // old one only if it was in this container.
        if (!isFirst) {
            addChannelNewsView();
        } else if (newsView != null) {
            llShortcutContainer.addView(newsView);
        }
        // Each card's index comes from the current child count, so with a news card at index 0 the
        // first shortcut gets id 1 and number 2. shortcuts must be non-null here.
        for (int i = 0; i < shortcuts.size(); i++) {
            addShortcut(shortcuts.get(i));
        }
        nsv.post(() -> nsv.fullScroll(View.FOCUS_UP));
    }

    private void addCardList(String cards) {
        // Takes ids joined by "&", for example "a&b". The other-apps id is skipped, the channel
        // news id adds a news card, and any other id is added as a shortcut only when its
        // application exists with area flag "1".
        String[] splits = cards.split("&");
        for (int i = 0; i < splits.length; i++) {
            if (CardInfo.ID.NATIVE_OTHER_APPS.equals(splits[i])) {
                continue;
            } else if (CardInfo.ID.NATIVE_CHANNEL_NEWS.equals(splits[i])) {
                addChannelNewsView();
                continue;
            }
            //快捷应用入口 add shortcut app
            Application application = AppCenter.getInstance().getApplicationByMenuId(splits[i]);
            if (application != null && "1".equals(application.getAreaMenuFlag())) {
                addShortcut(application);
            }
        }
    }

    private void addOtherAppView() {
        // The card has dp_7 margins on left, right and top and is added at the end of the
        // container. It stays hidden when there are no other applications.
        OtherAppView otherAppView = new OtherAppView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Utils.getDimen(R.dimen.dp_7);
        layoutParams.leftMargin =  Utils.getDimen(R.dimen.dp_7);
        layoutParams.topMargin =Utils.getDimen(R.dimen.dp_7);
        llShortcutContainer.addView(otherAppView, layoutParams);
        otherAppView.setFragmentManager(getChildFragmentManager());
        if (mOtherApps.size() == 0) {
            otherAppView.setVisibility(View.GONE);
        } else {
            otherAppView.updateOtherApps(mOtherApps);
        }
    }

    private void addChannelNewsView() {
        // Replaces the field, so onMessageUpdateEvent refreshes only the most recent news card. It
        // is added at the current end of the container and loads data for the current organization
        // at once.
        channelNewsView = new ChannelNewsView(getContext());
        channelNewsView.setTenantId(getTenantId());
        channelNewsView.setOpenApplicationListener(new ChannelNewsView.IChannelNewsClickListener() {
            @Override
            public void openApplicationByMenuId(String menuId) {
                Application application = AppCenter.getInstance().getApplicationByMenuId(menuId);
                if (application!=null) {
                    openApplication(application);
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llShortcutContainer.addView(channelNewsView, layoutParams);
        channelNewsView.updateData(mCurrentOrganization.getOrganizationId());
    }

    private void addShortcut(Application application) {
        int childCount = llShortcutContainer.getChildCount();
        // The card's id and number come from its position at the time it is added: a card that is
        // third in the container gets id 2 and number 3. The full-screen and height methods look
        // cards up by this position.
        ShortcutAppView shortcutAppView = new ShortcutAppView(getContext(), childCount + 1, getChildFragmentManager());
        shortcutAppView.setMenuInfo(application.getMenuId(), application.getMenuName());
        shortcutAppView.setId(childCount);
        llShortcutContainer.addView(shortcutAppView);
        ViewGroup.LayoutParams layoutParams = shortcutAppView.getLayoutParams();
        try {
            // An explicit web view height is dp-converted and gets dp_16 added, plus dp_20 for a
            // font scale in (1.2, 1.4] or dp_45 above 1.4. For example, "200" becomes dp2px(200) +
            // dp_16.
            if (!StringUtils.isEmpty(application.getWebViewHeight())) {
                int extHeight = 0;
                if (fontSizeScale>1.4f) {
                    extHeight=getResources().getDimensionPixelSize(R.dimen.dp_45);
                }else if (fontSizeScale>1.2f) {
                    extHeight=getResources().getDimensionPixelSize(R.dimen.dp_20);
                }
                layoutParams.height = Utils.dp2px(Integer.valueOf(application.getWebViewHeight()))
                        + getResources().getDimensionPixelSize(R.dimen.dp_16)+extHeight;
            } else if (!StringUtils.isEmpty(application.getWebViewRatio())) {
                // A ratio "w:h" scales the card width, which is the screen minus dp_26: a 1080px
                // screen with a 78px dp_26 and "16:9" gives 9 / 16 × 1002 = 563px, plus dp_16.
                int width = screenWidth - getResources().getDimensionPixelSize(R.dimen.dp_26);
                String[] split = application.getWebViewRatio().split(":");
                layoutParams.height = (int) (Integer.parseInt(split[1]) * 1.0f / (Integer.valueOf(split[0]) * 1.0f) * width) +
                        getResources().getDimensionPixelSize(R.dimen.dp_16);
            } else {
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_186);
            }
        }catch (Exception e){
            // A height or ratio that fails to parse falls back to dp_186, the same height used
            // when neither value is given.
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_186);
        }
        // An offline app that is not downloaded yet is given dp_260 regardless of the size
        // computed above.
        if ("local".equals(application.getMenuType().toLowerCase())) {
            //离线应用并且没有下载完成
            if (getOfflineAppPath(application) == null) {
                layoutParams.height = Utils.getDimen(R.dimen.dp_260);
            }
        }
        shortcutAppView.setLayoutParams(layoutParams);
        // Online cards load their main resource. Offline cards load the local path only when one
        // exists, record the resource URL that download events match against, and show the
        // download or forced-update view when needed.
        if ("online".equals(application.getMenuType().toLowerCase())) {
            shortcutAppView.loadUrl(application.getMainMenuResource());
        } else if ("local".equals(application.getMenuType().toLowerCase())) {
            String offlineAppPath = getOfflineAppPath(application);
            if (offlineAppPath != null) {
                shortcutAppView.loadUrl(offlineAppPath);
            }
            shortcutAppView.setResUrl(application.getMenuResource());
            shortcutAppView.setInitDownloadView(getOfflineAppPath(application) != null ? false : true);
            shortcutAppView.setForceView(needUpdate(application));
        }
        shortcutAppView.setMaintenance(isMaintenance(application.getMenuId()));
        // Both click listeners check the update state again at click time, because a download may
        // have finished after the card was built.
        shortcutAppView.setForceViewOnClickListener(v -> {
            if (needUpdate(application)) {
                showDialog(application, false);
            }
        });
        shortcutAppView.setInitDownViewOnClickListener(v -> {
            if (needUpdate(application)) {
                if (getOfflineAppPath(application) == null) {
                    showDialog(application, false);
                }
            }
        });
        // The progress view's pause flag chooses between pausing and starting. A card showing a
        // child application downloads that child instead of its own app.
        shortcutAppView.setProgressViewOnClickListener(v -> {
            Application childApplication = application;
            CircleProgressView progressView = (CircleProgressView) v;
            if (shortcutAppView.getChildApplication() != null) {
                childApplication = shortcutAppView.getChildApplication();
            }
            if (progressView.getPause()) {
                pauseDownload(childApplication);
            } else {
                startDownload(childApplication);
            }
        });

    }

    @Override
    public void onBannerList(ArrayList<Banner> banners) {
        super.onBannerList(banners);
        bannerCardView.updateBannerInfos(banners);
        // Posted so the scroll to the top runs after the new banner content is laid out.
        nsv.post(() -> nsv.fullScroll(View.FOCUS_UP));
    }

    @Override
    public void onAppAdsInfo(boolean ok, ArrayList<AppAdsInfo2> appAdsInfo2, String message) {
        // Only a successful, non-empty result is stored, cached and shared with AppCenter;
        // anything else hides both ad views. Either way a theme that was waiting for ads is
        // applied again.
        if (ok && appAdsInfo2.size()>0) {
            mAppAdsInfo = appAdsInfo2;
            cacheMenuAdsImages();
            cacheSkeletonScreen();
            AppCenter.getInstance().setAdsInfo(mAppAdsInfo);
            onCardAdsInfo(getHomeAdsInfo("card"));
            onBannerAdsInfo(getHomeAdsInfo("banner"));
        } else {
            mAppAdsInfo = null;
            cardAdsView.setVisibility(View.GONE);
            ivBannerAds.setVisibility(View.GONE);
        }
        if (appThemeWaitAds) {
            if (mAppTheme!=null) {
                onAppTheme(mAppTheme);
            }
        }
    }


    /**
     * A GIF card ad is loaded at screen width minus dp_20 by dp_80. A static image uses the
     * default loader, and a missing image hides the card.
     */
    private void onCardAdsInfo(AppAdsInfo2 appAdsInfo2) {
        if (appAdsInfo2 == null) {
            cardAdsView.setVisibility(View.GONE);
            return;
        }
        String image = appAdsInfo2.getCoverImage();
        if (image != null && image.toLowerCase().endsWith("gif")) {
            ImageLoadUtils.loadGifWithOrgIdWH(imgMidAds, image, "hipsam", getTenantId(), R.drawable.base_banner_default_0, DeviceUtil.getScreenSize().x - Utils.getDimen(R.dimen.dp_20), Utils.getDimen(R.dimen.dp_80));
            cardAdsView.setVisibility(View.VISIBLE);
        } else if (image != null) {
            ImageLoadUtils.loadImageWithOrgId(imgMidAds, image,"hipsam", getTenantId(), R.drawable.base_banner_default_0);
            cardAdsView.setVisibility(View.VISIBLE);
        } else {
            cardAdsView.setVisibility(View.GONE);
        }

    }

    private void onBannerAdsInfo(AppAdsInfo2 appAdsInfo) {
        if (appAdsInfo == null) {
            // isBannerAds follows whether a matching ad exists, not whether it has an image, so an
            // ad without a cover still makes the theme background taller.
            isBannerAds=false;
            ivBannerAds.setVisibility(View.GONE);
            return;
        }
        isBannerAds=true;
        String image = appAdsInfo.getCoverImage();
        if (image != null && image.toLowerCase().endsWith("gif")) {
            ivBannerAds.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadGifWithOrgIdWH(ivBannerAds, image, "hipsam", getTenantId(), R.drawable.base_banner_default_0, DeviceUtil.getScreenSize().x, Utils.getDimen(R.dimen.dp_88));
        } else if(image != null){
            ivBannerAds.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImageWithOrgId(ivBannerAds, image, "hipsam", getTenantId(), R.drawable.base_banner_default_0);
        } else {
            ivBannerAds.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first ad with style "home", the given position and the current organization, or
     * null when no list is stored or nothing matches.
     */
    private AppAdsInfo2 getHomeAdsInfo(String position) {
        if (mAppAdsInfo == null) {
            return null;
        }
        for (AppAdsInfo2 info : mAppAdsInfo) {
            if ("home".equals(info.getAdStyle()) && position.equals(info.getAdPosition()) && isCurrentAdsInfo(info)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same rule as for themes: any ad counts while no organization is chosen; afterwards the ids
     * must match, and a null id never matches.
     */
    private boolean isCurrentAdsInfo(AppAdsInfo2 appAdsInfo) {
        if (mCurrentOrganization == null) {
            return true;
        }
        return appAdsInfo.getOrganizationId() != null && appAdsInfo.getOrganizationId().equals(mCurrentOrganization.getOrganizationId());
    }

    /**
     * Loads the popup images of every "sub" ad into the image cache ahead of time; GIFs are cached
     * at 10×10.
     */
    private void cacheMenuAdsImages() {
        if (mAppAdsInfo == null) {
            return;
        }
        for (AppAdsInfo2 info : mAppAdsInfo) {
            if ("sub".equals(info.getAdStyle())) {
                String path = info.getPopupImage();
                if (path != null && path.toLowerCase().endsWith("gif")) {
                    ImageLoadUtils.cacheGifWithOrgIdWH(path, "hipsam", getTenantId(), R.drawable.base_banner_default_0,10,10);
                } else {
                    ImageLoadUtils.cacheImageWithOrgId(path, "hipsam", getTenantId());
                }
            }
        }
    }

    /**
     * Loads common apps' skeleton images into the cache ahead of time. GIFs are cached at full
     * screen size, and apps without a skeleton image are skipped.
     */
    private void cacheSkeletonScreen() {
        ArrayList<Application> commonApps = AppCenter.getInstance().getCommonApps();
        for (Application commonApp : commonApps) {
            if (commonApp.getSkeletonScreen() != null) {
                String path = commonApp.getSkeletonScreen();
                if (path != null && path.toLowerCase().endsWith("gif")) {
                    ImageLoadUtils.cacheGifWithOrgIdWH(path, "hippius-submenu", getTenantId(), R.drawable.base_banner_default_0,DeviceUtil.getScreenSize().x,DeviceUtil.getScreenSize().y);
                } else {
                    ImageLoadUtils.cacheImageWithOrgId(path, "hippius-submenu", getTenantId());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request code is handled. The processor is chosen
        // from the scanned text, and text with no matching processor is ignored.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            IQRCodeProcessor qrCodeProcessor = QRCodeFactory.getQRCodeProcessor(result);
            if (qrCodeProcessor != null) {
                qrCodeProcessor.process(getActivity(), result);
            }
        }
    }

    @Override
    public void onComplete() {
        // Ending the refresh also brings back a tab bar that scrolling may have hidden.
        refreshLayout.finishRefresh();
        ((BaseActivity) getActivity()).showTabLayout(true);

    }

    @Override
    public void onError(int errorCode, String error) {
        refreshLayout.finishRefresh();
        ((BaseActivity) getActivity()).showTabLayout(true);
    }

    /**
     * A banner failure leaves the current banners as they are.
     */
    @Override
    public void onBannerError() {

    }

    @Override
    public void onMaintenanceInfo() {
        // Rechecks maintenance for every shortcut card after new maintenance data and skips the
        // other views in the container.
        if (llShortcutContainer.getChildCount() > 0) {
            for (int i = 0; i < llShortcutContainer.getChildCount(); i++) {
                View childAt = llShortcutContainer.getChildAt(i);
                if (childAt instanceof ShortcutAppView) {
                    // Each card knows its own menu, whatever sits before it in the container.
                    ((ShortcutAppView)childAt).setMaintenance(isMaintenance(((ShortcutAppView)childAt).getMenuId()));
                }
            }
        }
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        // Maintenance state is looked up from AppCenter by menu id; isMaintenance relies on this.
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    public void fullScreenWeb(int pos) {
        // Ignored while a card is already full screen, when pos is past the last child, or when
        // the view at pos is not a shortcut card.
        if (isFullScreen) return;
        if (llShortcutContainer == null || pos >= llShortcutContainer.getChildCount()) return;
        View childAt = llShortcutContainer.getChildAt(pos);
        if (childAt instanceof ShortcutAppView) {
            currentShortCut = (ShortcutAppView) childAt;
            isFullScreen = true;
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
            // Measured before anything is hidden, so it is the full root height available to the
            // card.
            parentHeight = getRootView().getMeasuredHeight();
            currentShortCut.fullScreen(true);
            // Saved so smallScreenWeb can put the card back to its inline height.
            currentShortCutHeight = currentShortCut.getLayoutParams().height;
            int childCount = llShortcutContainer.getChildCount();
            // Every child is hidden and then the chosen card is shown again, so only that card is
            // left in the scroll view.
            for (int i = 0; i < childCount; i++) {
                llShortcutContainer.getChildAt(i).setVisibility(View.GONE);
            }
            childAt.setVisibility(View.VISIBLE);
            ((BaseActivity)getActivity()).showTabLayout(false);
            appHeaderView.setVisibility(View.GONE);
            nsv.fullScroll(View.FOCUS_UP);
            nsv.setFrameLayout(true);
            int measuredHeight = statusBarView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // For example, a 2000px root plus a 150px dp_50 minus a 72px status bar gives a 2078px
            // card. The scroll view gets the same height and sits below the status bar.
            layoutParams.height = parentHeight + (int) getResources().getDimension(R.dimen.dp_50) - measuredHeight;
            childAt.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams nsvLayoutParams = (RelativeLayout.LayoutParams) nsv.getLayoutParams();
            nsvLayoutParams.addRule(RelativeLayout.BELOW, R.id.status_bar_view);
            nsvLayoutParams.height = layoutParams.height;
            nsv.setLayoutParams(nsvLayoutParams);
            statusBarView.setBackgroundColor(Utils.getColorAttr(getContext(), R.attr.web_status_bar, false));

        }
    }

    @Override
    public void smallScreenWeb() {
        // Undoes fullScreenWeb step by step: refresh, tab bar, header and every card come back,
        // the scroll view loses its below-status-bar rule and fills its parent again, and the card
        // gets its saved height.
        if (!isFullScreen) return;
        isFullScreen = false;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        ((BaseActivity)getActivity()).showTabLayout(true);
        appHeaderView.setVisibility(View.VISIBLE);
        nsv.fullScroll(View.FOCUS_DOWN);
        nsv.setFrameLayout(false);
        int childCount = llShortcutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llShortcutContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nsv.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        nsv.requestLayout();
        ViewGroup.LayoutParams params=currentShortCut.getLayoutParams();
        params.height =currentShortCutHeight;
        currentShortCut.setLayoutParams(params);
        currentShortCut.fullScreen(false);
        currentShortCut.invalidate();
        currentShortCut = null;
        statusBarView.setBackgroundColor(Utils.getColorAttr(getContext(), R.attr.seven_bg_color, false));
    }

    @Override
    public boolean onBackPressedSupport() {
        LogUtils.e(TAG, "onBackPressed");
        // While a card is full screen, back first goes back in its web history, then leaves full
        // screen, and only then falls through to the default handling.
        if (currentShortCut != null && currentShortCut.canGoBack()) {
            currentShortCut.goBack();
            return true;
        }
        if (currentShortCut != null) {
            smallScreenWeb();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public boolean isFullScreenWeb() {
        return isFullScreen;
    }

    @Override
    public void setScreenWebHeight(int pos, int height) {
        // Sets the layout height of the shortcut card at pos. A position with no shortcut card,
        // including one past the end, changes nothing.
        if (llShortcutContainer.getChildAt(pos) instanceof ShortcutAppView) {
            ShortcutAppView shortcutAppView = (ShortcutAppView) llShortcutContainer.getChildAt(pos);
            if (shortcutAppView != null) {
                ViewGroup.LayoutParams layoutParams = shortcutAppView.getLayoutParams();
                layoutParams.height = height;
                shortcutAppView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void addShortCutAppDownloadListener(int pos, Application application) {
        // Passes the child application to the card at pos so it can show that download's progress;
        // out-of-range positions and other views are ignored.
        if (llShortcutContainer == null || pos >= llShortcutContainer.getChildCount() || pos < 0) return;
        View childAt = llShortcutContainer.getChildAt(pos);
        if (childAt instanceof ShortcutAppView) {
            ShortcutAppView shortcutAppView = (ShortcutAppView) childAt;
            shortcutAppView.setChildAppProgress(application);

        }

    }

    @Override
    public String getTenantId() {
        // Requires mCurrentOrganization to be set; shortcut, news and ad image loads all use this
        // id.
        return mCurrentOrganization.getOrganizationId();
    }

    @Override
    public Organization getOrganization() {
        return mCurrentOrganization;
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes the bus subscriptions before the views go away, and the same container
        // can still take new subscriptions if the view is bound again.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroyView();
    }
}
