/*
 * Home screen reached after login. Tabs and pages come from the configured functions: each
 * function is one tab and, unless it is a pop tab, one ViewPager page. The adapter maps a tab
 * index to its page, or to -1 for a pop tab, and the tab and pager listeners keep the two in step.
 * On creation it selects any tab named by the opening link, starts push and IM, and listens on
 * RxBus for font-scale changes and news-card taps until it is destroyed. Pages reach it through
 * its home interface for tenant listeners, the tab bar, badges and activity results.
 */
package com.zennomex.mainlibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.rxbus.FontScaleEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.ToMsgListEvent;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.messages.activity.MsgListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.mainlibrary.PushIMConnector;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.adapter.TabPageAdapter;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 首页: the configured tabs at the bottom, their pages above. A pop tab opens its page over the
 * home screen and leaves the current tab selected.
 */
@Route(path = "/main/home")
public class HomeActivity extends BaseActivity implements IBaseHomeActivity {

    private ViewPager vpHome;
    private TabLayout tlHome;
    private TabPageAdapter adapter;
    /**
     * Tab index i is config i, both in the tab layout and in the adapter.
     */
    private ArrayList<HippiusConfig.Function> tabConfigs;
    /**
     * Last tab that showed a page; a pop tab never becomes current.
     */
    private int currentTab;
    /**
     * Request codes registered by pages, each answered once in onActivityResult.
     */
    private final SparseArray<Fragment> resultRequests = new SparseArray<>();
    private final ArrayList<OnTenantChangeListener> tenantChangeListeners = new ArrayList<>();
    private Disposable fontScaleChanges;
    private Disposable msgListRequests;
    /**
     * Set from the bus and acted on at the next onResume.
     */
    private boolean fontScaleChanged;

    @Override
    protected Object setLayout() {
        return R.layout.main_activity_home;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        vpHome = findViewById(R.id.vp_home);
        tlHome = findViewById(R.id.tl_home);
        tabConfigs = GlobalConfigUtils.getHippiusConfig().getFunctions();
        adapter = new TabPageAdapter(this, getSupportFragmentManager(), tabConfigs);
        vpHome.setAdapter(adapter);
        // Keeps every page alive off screen, so switching tabs does not rebuild them.
        vpHome.setOffscreenPageLimit(adapter.getCount());
        // Every config gets a tab, pop tabs included: tab i is config i.
        for (int i = 0; i < tabConfigs.size(); i++) {
            tlHome.addTab(tlHome.newTab().setCustomView(adapter.getCustomView(i)), i == 0);
        }
        tlHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        vpHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                for (int i = 0; i < tabConfigs.size(); i++) {
                    // Finds the tab whose page was just shown and selects it. A pop tab maps to -1
                    // and never matches.
                    if (adapter.getPageCurrentIndex(String.valueOf(i)) == page) {
                        tlHome.getTabAt(i).select();
                    }
                }
            }
        });
        // Runs after the tabs exist, because it selects one of them.
        showDeepLinkTab();
        // the user is logged in here: push and IM for the user
        PushIMConnector.start();
        // a new font scale (a page's fontScale): the screen is built again in it when it shows next
        fontScaleChanges = RxBus.get().register(FontScaleEvent.class, AndroidSchedulers.mainThread(),
                e -> fontScaleChanged = true);
        // a tap on the app centre's news card: that group's message stream
        msgListRequests = RxBus.get().register(ToMsgListEvent.class, AndroidSchedulers.mainThread(), this::openMessageStream);
    }

    /**
     * The group is built as JSON and converted with Gson into MsgGroupInfo. tenantId is null when
     * no organization is current.
     */
    private void openMessageStream(ToMsgListEvent event) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", event.getGroupId());
        group.addProperty("groupName", event.getGroupName());
        Organization organization = AppCenter.getInstance().getCurrentOrganization();
        group.addProperty("tenantId", organization == null ? null : organization.getOrganizationId());
        MsgListActivity.startActivity(this, new Gson().fromJson(group, MsgGroupInfo.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fontScaleChanged) {
            fontScaleChanged = false;
            // recreate is posted to the pager's queue, so it runs after onResume has returned.
            vpHome.post(this::recreate);
        }
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions end with the activity, so no event reaches a destroyed one.
        if (fontScaleChanges != null) {
            fontScaleChanges.dispose();
        }
        if (msgListRequests != null) {
            msgListRequests.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link that arrives while home is already open selects its tab too.
        showDeepLinkTab();
    }

    /**
     * A link that opened the app for one menu (t=submenu, menucode) shows that menu's tab.
     */
    private void showDeepLinkTab() {
        Uri uri = (Uri) Hippius.getConfig("scheme_open_app");
        if (uri != null && "submenu".equals(uri.getQueryParameter("t")) && uri.getQueryParameter("menucode") != null) {
            // getPageIndex gives the tab position for a menu code, or a negative value when no tab
            // has it.
            int position = adapter.getPageIndex(uri.getQueryParameter("menucode"));
            if (position >= 0) {
                tlHome.getTabAt(position).select();
            }
        }
    }

    private void showTab(int position) {
        int page = adapter.getPageCurrentIndex(String.valueOf(position));
        // -1 means a pop tab: its web page opens and the previous tab is selected again. That
        // selection calls back here and shows the previous tab's page.
        if (page == -1) {
            openPopPage(position);
            tlHome.getTabAt(currentTab).select();
        } else {
            currentTab = position;
            vpHome.setCurrentItem(page, false);
        }
    }

    private void openPopPage(int position) {
        HippiusConfig.Function function = tabConfigs.get(position);
        // Offline pages load from assets under the tab index. For example, tab 2 with resource
        // path index.html loads the asset 2/index.html.
        String url = "offline".equals(function.getPageType())
                ? "file:///android_asset/" + position + "/" + function.getExtra().getResourcePath()
                : function.getExtra().getOnlineUrl();
        WebActivity.startActivity(this, url, true, function.getParams().getDisplayName(), null, null);
    }

    @Override
    public void updateAppTheme(String organizationId) {
        // The organisation's theme reaches the pages as an AppTheme event.
        AppCenter.getInstance().loadTheme(organizationId);
        // After the new theme loads, the tab bar is restyled here directly.
        adapter.resetAppTheme(tlHome);
    }

    @Override
    public void setCurrentTenant(String tenantId, String corpName) {
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        for (OnTenantChangeListener listener : new ArrayList<>(tenantChangeListeners)) {
            listener.onTenantChange(tenantId, corpName);
        }
    }

    @Override
    public void requestResult(int requestCode, Fragment fragment) {
        // A later request with the same code replaces the page that asked earlier.
        resultRequests.put(requestCode, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = resultRequests.get(requestCode);
        if (fragment != null) {
            // Removed before dispatch, so each registration gets one result. Codes nobody
            // registered are ignored here.
            resultRequests.remove(requestCode);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void addTenantChangeListener(OnTenantChangeListener listener) {
        tenantChangeListeners.add(listener);
    }

    @Override
    public void removeTenantChangeListener(OnTenantChangeListener listener) {
        tenantChangeListeners.remove(listener);
    }

    @Override
    public void setTabBarVisible(boolean visible) {
        showTabLayout(visible);
    }

    @Override
    public void showTabLayout(boolean show) {
        tlHome.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBadgeViewCount(int index, int count) {
        // index is a tab position. If the tab's custom view has no badge, nothing changes.
        TextView badge = tlHome.getTabAt(index).getCustomView().findViewById(R.id.tv_badge);
        if (badge != null) {
            // The text is capped: 5 shows 5 and 150 shows 99+. A count of 0 or less hides the
            // badge.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity has no presenter or view of its own.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
