/*
 * Shows every application the user can open, grouped by category under a scrolling tab bar, above
 * an editable grid of common applications. The host activity supplies data through
 * onCategoryMenus, onCommonApplications or onMainApplications, and onMenuUnReadInfos. Category
 * data is deep-copied, filtered by page type and flattened into mApplications with full-width
 * title rows and a trailing blank row, while titlePosition links each tab to its row. Tab taps
 * smooth-scroll the grid, and user drags select the tab whose title reaches the top, with isMove
 * keeping the two from feeding back into each other. In edit mode a tap adds an app to or removes
 * it from mCommonApplications, keeping each entry's status in step, and finishing hands the common
 * list back to the activity for sorting.
 */
package com.zennomex.applicationsb.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R2;
import com.zennomex.applicationsb.activity.AppSearchActivity;
import com.zennomex.applicationsb.activity.ApplicationActivity;
import com.zennomex.applicationsb.adapter.AppSearchAdapter;
import com.zennomex.applicationsb.adapter.ApplicationAdapter;
import com.zennomex.applicationsb.adapter.CommonAppAdapter;
import com.zennomex.applicationsb.callback.CommonAppItemTouchCallback;
import com.zennomex.applicationsb.callback.IApp;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.MultiPageEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UpdateCommonAppEvent;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SwitchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the IApp manager for both adapters, which receive this fragment through setAppManager
 * in init; the update and new-app checks come from BaseAppFragment.
 */
public class AllApplicationFragment extends BaseAppFragment implements IApp {
    @BindView(R2.id.ll_search)
    LinearLayout llSearch;
    @BindView(R2.id.ctll_bar)
    CollapsingToolbarLayout ctllBar;
    @BindView(R2.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.multi_page_switch)
    SwitchView multiPageSwitch;
    @BindView(R2.id.border)
    View border;
    @BindView(R2.id.tab_menu)
    TabLayout tabMenu;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;

    @BindView(R2.id.rcv_common_apps)
    RecyclerView rcvCommonApps;
    @BindView(R2.id.emptyView)
    EmptyView emptyView;
    @BindView(R2.id.iv_more)
    ImageView ivMore;
    @BindView(R2.id.rlt_switch)
    RelativeLayout rltSwitch;

    private static final String TAG = "AllApplicationFragment";
    private ArrayList<Application> mApplications = new ArrayList<>();//包含标题和空白
    private ArrayList<Menus.CategoryMenus> mCategoryMenus;//所有tab分类的信息
    private ApplicationAdapter mAdapter;
    /**
     * Last measured height of rcvApps in pixels; 0 means no layout has been seen yet, so
     * onCategoryMenus leaves blank-row sizing to globalLayoutListener.
     */
    private int currentRcvAppHeight = 0;
    /**
     * Read from SPConfig in init with default 1.0; it picks the column count and multiplies the 16
     * and 14 tab text sizes.
     */
    private float fontSizeScale;
    /**
     * Layout of rcvApps; its first visible position drives tab syncing in onScrollListener.
     */
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Column count shared by both grids; title and blank rows span all of it, so it must be set
     * before spanSizeLookup runs.
     */
    private int spanCount;
    /**
     * Suffix of the per-user multi-page preference key.
     */
    private String mUserId;
    /**
     * Common apps in display order; entries are clones, distinct from the rows in mApplications,
     * and are matched to them only by menu id.
     */
    private ArrayList<Application> mCommonApplications = new ArrayList<>();
    private CommonAppAdapter commonAppAdapter;
    private GridLayoutManager commonGridLayoutManager;//常用应用列表的布局
    private CommonAppItemTouchCallback commonAppItemTouchCallback;
    public static final String PAGE_TYPE_AREA_MENU = "areaMenuPage";//区域菜单
    public static final String PAGE_TYPE_MENU = "menuPage";//菜单
    /**
     * Read from the arguments bundle; compared with PAGE_TYPE_AREA_MENU and PAGE_TYPE_MENU to
     * choose filtering, which list feeds the common grid and whether top apps are locked. Any
     * other value counts as neither page.
     */
    private String mPageType;
    private static final String TYPE = "type";
    /**
     * Handed to both adapters in init, so it must be set before the view is bound.
     */
    private IAppsProvider iAppsProvider;
    /**
     * When true, edit mode never shows the multi-page switch.
     */
    private boolean simple;//是否为精简模式

    /**
     * Stores the page type in the arguments bundle, where readArguments picks it up once the view
     * is bound; the remaining settings go through the three-argument setArguments.
     */
    public static AllApplicationFragment newInstance(String type) {
        AllApplicationFragment fragment = new AllApplicationFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overload of the framework method: these values are kept only in fields, unlike the page
     * type, which sits in the arguments bundle.
     */
    public void setArguments(String anchorCategoryId, boolean simple, IAppsProvider iAppsProvider) {
        this.anchorCategoryId = anchorCategoryId;
        this.simple = simple;
        this.iAppsProvider = iAppsProvider;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    /**
     * Decides whether the "more" arrow is needed by summing the measured widths of all tab custom
     * views and comparing them with the screen width. For example, five 200 px tabs on a 1080 px
     * screen total 1000, so the arrow hides; six total 1200, so it shows.
     */
    private ViewTreeObserver.OnDrawListener onTabMenuDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            int tabsWidth = 0;
            for (int i = 0; i < tabMenu.getTabCount(); i++) {
                TabLayout.Tab tab = tabMenu.getTabAt(i);
                View customView = tab.getCustomView();
                tabsWidth += customView.getMeasuredWidth();
            }
            int finalRealWidth = tabsWidth;
            // Posting moves the visibility change and the listener removal out of the draw pass,
            // because ViewTreeObserver does not allow an OnDrawListener to be removed while onDraw
            // is being dispatched. Each registration therefore measures once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (finalRealWidth > DeviceUtil.getScreenSize().x) {
                        ivMore.setVisibility(View.VISIBLE);
                    } else {
                        ivMore.setVisibility(View.GONE);
                    }
                    tabMenu.getViewTreeObserver().removeOnDrawListener(onTabMenuDrawListener);
                }
            });
        }
    };

    /**
     * Every app takes one cell, so the full-width title and blank rows make each category start on
     * a new row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if ("application_category_title".equals(mApplications.get(position).getMenuType())) {
                return spanCount;//标题占据一行
            } else if ("application_blank".equals(mApplications.get(position).getMenuType())) {
                return spanCount;//空白占据一行
            }
            return 1;
        }
    };

    /**
     * Persists the per-user multi-page choice under "sp_app_multi_page" plus the user id and
     * broadcasts it as a MultiPageEvent; init reads the same key with default true.
     */
    private SwitchView.OnStateChangedListener multiPageChangeListener = new SwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn(final SwitchView view) {
            SPConfig.putBoolean("sp_app_multi_page" + mUserId, true);
            view.setOpened(true);
            MultiPageEvent multiPageEvent = new MultiPageEvent();
            multiPageEvent.open = true;
            RxBus.get().post(multiPageEvent);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            view.setOpened(false);
            SPConfig.putBoolean("sp_app_multi_page" + mUserId, false);
            MultiPageEvent multiPageEvent = new MultiPageEvent();
            multiPageEvent.open = false;
            RxBus.get().post(multiPageEvent);
        }
    };

    /**
     * Keys are tab indexes and values are adapter positions. dealCategoryMenus fills it,
     * getPosition reads it forward and getTabPosition reads it backward.
     */
    private HashMap<Integer, Integer> titlePosition = new HashMap<>();//标题对应的recyclerview的位置

    @Override
    protected Object setLayout() {
        return com.zennomex.applicationsb.R.layout.app_fragment_all_application;
    }

    private OnItemClickListener onCommonAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The size check stops a position that is out of range after removals from reaching
            // get().
            if (mCommonApplications != null && mCommonApplications.size() > 0 && mCommonApplications.size() > position) {
                if (commonAppAdapter.isEditEnable()) {//编辑时可以移除
                    // On the menu page, entries whose top flag is "1" stay in the common list; on
                    // every other page, any entry can be removed.
                    if (!PAGE_TYPE_MENU.equals(mPageType) || !"1".equals(mCommonApplications.get(position).getTopFlag())) { //菜单页的置顶应用不可移除
                        onCommonAppRemove(position);
                    }
                } else {
                    openApplication(mCommonApplications.get(position));
                }
            }
        }
    };

    private OnItemClickListener onAllAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // onCommonAppAdd does nothing if the app is already common, so repeated taps never
            // duplicate it.
            if (mAdapter.isEditEnable()) {//编辑时可以添加
                if (!PAGE_TYPE_MENU.equals(mPageType) || !"1".equals(mApplications.get(position).getTopFlag())) {//菜单页的置顶应用不响应添加
                    onCommonAppAdd(position);
                }
            } else {
                openApplication(mApplications.get(position));
            }
        }
    };

    /**
     * Restyles the tabs and, unless the grid is being dragged, scrolls to the first row of the
     * chosen category.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View view = customView.findViewById(R.id.nav_bar);
                float selectTextSize = 16.0f * fontSizeScale;
                // Size in sp truncated to int: a scale of 1.3 gives 20.8, which becomes 20.
                tvTitle.setTextSize((int) selectTextSize);
                tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_title_text_color, false));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view.setVisibility(View.VISIBLE);
            }
            // When onScrollListener selects a tab during a drag, this check stops that selection
            // from starting a competing smooth scroll back to the title.
            if (!isMove) {
                int position = getPosition(tab.getPosition());
                moveToPosition(position);
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View view = customView.findViewById(R.id.nav_bar);
                float unselectTextSize = 14.0f * fontSizeScale;
                tvTitle.setTextSize((int) unselectTextSize);
                tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_prompt_text_color, false));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Reacts only when rcvApps changes height, for example as the app bar collapses or expands,
     * and recomputes the blank row so the last category can still bring its title to the top.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = rcvApps.getMeasuredHeight();
            if (currentRcvAppHeight != height) {
                currentRcvAppHeight = height;
                onRecyclerViewHeight(true);
            }
        }
    };

    private String anchorCategoryId;//跳到指定tab标识
    /**
     * True from the start of a user drag until the list is idle again, including the fling after
     * release; while it is set, scrolling drives tab selection and tab selection does not drive
     * scrolling.
     */
    private boolean isMove = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A smooth scroll started from a tab tap never passes through the dragging state, so
            // it leaves isMove false.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isMove = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isMove = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isMove) {
                return;
            }
            // The first visible row decides the tab: a title row selects the tab that owns it, and
            // position 0 selects the first tab because the first category has no title row. Rows
            // inside a category leave the selection unchanged.
            int top = gridLayoutManager.findFirstVisibleItemPosition();
            if (top == RecyclerView.NO_POSITION) {
                return;
            }
            if ("application_category_title".equals(mApplications.get(top).getMenuType())) {
                int position = getTabPosition(top);
                if (position != tabMenu.getSelectedTabPosition()) {
                    tabMenu.getTabAt(position).select();
                }
            } else if (top == 0) {
                int position = tabMenu.getSelectedTabPosition();
                LogUtils.e(TAG, "=====:" + position + ":====");
                if (position != 0) {
                    tabMenu.getTabAt(0).select();
                }
            }

        }
    };


    /**
     * Must run before init and before any data callback, since they all branch on mPageType.
     */
    private void readArguments() {
        mPageType = getArguments().getString(TYPE);
    }

    /**
     * Enters edit mode by expanding the app bar so the common grid is visible, enabling long-press
     * dragging and switching both adapters to edit display. The common adapter is told whether
     * this is the menu page, where top entries are locked.
     */
    public void onEditClick() {
        appBarLayout.setExpanded(true, true);
        commonAppItemTouchCallback.setLongPressDragEnabled(true);
        commonAppAdapter.setEditEnable(true, PAGE_TYPE_MENU.equals(mPageType));
        mAdapter.setEditEnable(true, false);
        if (!simple && !PAGE_TYPE_AREA_MENU.equals(mPageType)) {//精简模式和区域菜单不显示多页开关
            rltSwitch.setVisibility(View.VISIBLE);
        }
    }

    public void onFinishClick() {
        // Clearing the flag lets the next onCommonApplications or onMainApplications call replace
        // the common list again.
        initFlag = false;
        commonAppItemTouchCallback.setLongPressDragEnabled(false);
        rltSwitch.setVisibility(View.GONE);
        commonAppAdapter.setEditEnable(false, PAGE_TYPE_MENU.equals(mPageType));
        mAdapter.setEditEnable(false, false);
        // Restores scroll plus exit-until-collapsed so the header collapses again as the grid
        // scrolls.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        ctllBar.setLayoutParams(layoutParams);
        //通知activity排序
        if (isSupportVisible()) {
            sortMenuList(mCommonApplications);
        }
    }

    /**
     * Passes the edited order to the host: sortMenuList for the menu page and sortMainMenuList for
     * every other page type.
     */
    private void sortMenuList(ArrayList<Application> mCommonApplications) {
        if (getActivity() == null) {
            return;
        }
        // The host must be an ApplicationActivity; any other activity fails this cast.
        ApplicationActivity activity = (ApplicationActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (mPageType.equals(PAGE_TYPE_MENU)) {
            activity.sortMenuList(mCommonApplications);
        } else {
            activity.sortMainMenuList(mCommonApplications);
        }
    }

    /**
     * Set by the first onCommonApplications or onMainApplications call that applies, so later
     * deliveries do not overwrite a list the user is editing; cleared by onFinishClick.
     */
    private boolean initFlag;

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The page type must be read before init builds the adapters and before the activity is
        // asked for data.
        readArguments();
        init();
        if (getActivity() != null) {
            ((ApplicationActivity) getActivity()).initData();
        }
        llSearch.setOnClickListener(v -> onSearchClick(v));
        // Delivered on the main thread because the handler touches adapters and views.
        updateCommonAppDisposable = RxBus.get().register(UpdateCommonAppEvent.class, AndroidSchedulers.mainThread(), event -> onUpdateCommonAppEvent(event));
        tabMenu.getViewTreeObserver().addOnDrawListener(onTabMenuDrawListener);
    }

    /**
     * Lives from onBindView to onDestroyView, where it is disposed so events stop reaching views
     * that are gone.
     */
    private Disposable updateCommonAppDisposable;

    @Override
    public void onDestroyView() {
        updateCommonAppDisposable.dispose();
        super.onDestroyView();
    }

    /**
     * Advances to the next tab and does nothing on the last one. With no tab selected, the
     * position is -1, so any non-empty bar selects tab 0.
     */
    @OnClick(R2.id.iv_more)
    public void onTabMoreClick() {
        int position = tabMenu.getSelectedTabPosition();
        if (tabMenu.getTabCount() - 1 > position) {
            tabMenu.getTabAt(position + 1).select();
        }
    }

    /**
     * Area events are handled only on the area page, and other events only on the other pages; the
     * first two branches drop the event.
     */
    private void onUpdateCommonAppEvent(UpdateCommonAppEvent event) {
        if (event.fromArea && !mPageType.equals(AllApplicationFragment.PAGE_TYPE_AREA_MENU)) {
            //来自区域应用的变化不处理非区域应用的常用应用
        } else if (!event.fromArea && mPageType.equals(AllApplicationFragment.PAGE_TYPE_AREA_MENU)) {
            //仅处理区域应用的常用应用
        } else {
            if (event.operation == AppSearchAdapter.OPERATION_REMOVE) {
                //移除常用
                int position = commonAppAdapter.getPositionByMenuId(event.menuId);
                if (position >= 0 && (!PAGE_TYPE_MENU.equals(mPageType) || !"1".equals(mCommonApplications.get(position).getTopFlag()))) {
                    onCommonAppRemove(position);
                }
            } else if (event.operation == AppSearchAdapter.OPERATION_ADD) {
                //添加常用
                int position = mAdapter.getPositionByMenuId(event.menuId);
                if (position >= 0) {
                    onCommonAppAdd(position);
                }
            }
        }
    }

    private void onSearchClick(View view) {
        // Passes the current edit state, the common list and whether this is the area page.
        AppSearchActivity.startActivity(getActivity(), mAdapter.isEditEnable(), mCommonApplications, PAGE_TYPE_AREA_MENU.equals(mPageType));
    }


    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        // Maintenance state is looked up in AppCenter by menu id.
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    /**
     * Builds both grids, their listeners and the drag helper, and restores the multi-page switch.
     * Column choice: a scale above 1.4 gives 3 columns, above 1.2 gives 4, otherwise 5. For
     * example, 1.3 gives 4, and exactly 1.2 gives 5.
     */
    private void init() {
        fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
        if (fontSizeScale > 1.4f) {
            spanCount = 3;
        } else if (fontSizeScale > 1.2f) {
            spanCount = 4;
        } else {
            spanCount = 5;
        }
        mUserId = SPConfig.getString("sp_userid", "");
        mAdapter = new ApplicationAdapter(getContext(), mApplications, iAppsProvider);
        mAdapter.setAppManager(this);
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        rcvApps.setLayoutManager(gridLayoutManager);
        rcvApps.setAdapter(mAdapter);
        tabMenu.addOnTabSelectedListener(tabSelectedListener);
        rcvApps.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        rcvApps.addOnScrollListener(onScrollListener);
        multiPageSwitch.setOnStateChangedListener(multiPageChangeListener);
        // SNAP_TO_START puts the target row at the top of the list instead of scrolling only until
        // it becomes visible.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        mAdapter.setOnItemClickListener(onAllAppItemClick);

        //常用应用
        commonAppAdapter = new CommonAppAdapter(getContext(), mCommonApplications, iAppsProvider);
        commonAppAdapter.setAppManager(this);
        commonGridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        rcvCommonApps.setLayoutManager(commonGridLayoutManager);
        rcvCommonApps.setAdapter(commonAppAdapter);
        // Dragging stays off until onEditClick enables long press on this callback.
        commonAppItemTouchCallback = new CommonAppItemTouchCallback(commonAppAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(commonAppItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rcvCommonApps);
        commonAppAdapter.setOnItemClickListener(onCommonAppItemClick);
        // Defaults to true, so multi-page is on until the user turns it off.
        boolean multi = SPConfig.getBoolean("sp_app_multi_page" + mUserId, true);
        multiPageSwitch.setOpened(multi);
        if (!GlobalConfigUtils.isEmptyStateConfigDefault()) {
            emptyView.setSrc(R.drawable.base_no_search_result_style1);
        }
    }

    /**
     * Loads the common list on every page except the area page, cloning the entries so edits and
     * status changes leave the caller's objects alone. It is ignored once initFlag is set, so on a
     * page type that is neither constant, whichever of this and onMainApplications arrives first
     * wins.
     */
    public void onCommonApplications(ArrayList<Application> commonApplications) {
        if (!initFlag && !PAGE_TYPE_AREA_MENU.equals(mPageType)) {
            initFlag = true;
            mCommonApplications.clear();
            mCommonApplications.addAll(cloneList(commonApplications));
            for (Application app : mCommonApplications) {
                app.setStatus("application_status_sub");
            }
            commonAppAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as onCommonApplications, but fills the common grid of every page except the menu page
     * from the main top menu list.
     */
    public void onMainApplications(ArrayList<Application> mainTopMenuList) {
        if (!initFlag && !PAGE_TYPE_MENU.equals(mPageType)) {
            initFlag = true;
            mCommonApplications.clear();
            mCommonApplications.addAll(cloneList(mainTopMenuList));
            for (Application app : mCommonApplications) {
                app.setStatus("application_status_sub");
            }
            commonAppAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The null checks allow calls that arrive before init has created the adapters.
     */
    public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        if (mAdapter != null) {
            mAdapter.onMenuUnReadInfos(menuUnReadInfos);
        }
        if (commonAppAdapter != null) {
            commonAppAdapter.onMenuUnReadInfos(menuUnReadInfos);
        }
    }

    /**
     * Drops apps whose area flag is "1" from each category; a category left empty is kept and
     * still gets a tab.
     */
    private void removeAreaMenus(ArrayList<Menus.CategoryMenus> categorys) {
        //去掉区域应用
        for (Menus.CategoryMenus categoryMenu : categorys) {
            Iterator<Application> iterator = categoryMenu.getMenuVersionDTOList().iterator();
            while (iterator.hasNext()) {
                Application menu = iterator.next();
                if ("1".equals(menu.getAreaMenuFlag())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Keeps only categories with at least one area app, then strips their non-area apps. For
     * example, a category holding [area, plain, area] becomes [area, area], and a category with no
     * area app disappears along with its tab.
     */
    private void filterCategoryMenus(ArrayList<Menus.CategoryMenus> categorys) {
        //区域菜单只保留区域应用的分类
        Iterator<Menus.CategoryMenus> categoryIt = categorys.iterator();
        while (categoryIt.hasNext()) {
            Menus.CategoryMenus categoryMenu = categoryIt.next();
            if (!hasAreaMenu(categoryMenu.getMenuVersionDTOList())) {
                categoryIt.remove();
                continue;
            }
            Iterator<Application> iterator = categoryMenu.getMenuVersionDTOList().iterator();
            while (iterator.hasNext()) {
                Application menu = iterator.next();
                if (!"1".equals(menu.getAreaMenuFlag())) {
                    //移除非区域应用
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A single entry with area flag "1" is enough.
     */
    private boolean hasAreaMenu(ArrayList<Application> apps) {
        for (Application application : apps) {
            if ("1".equals(application.getAreaMenuFlag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters categorys in place, then flattens it into grid rows and rebuilds titlePosition. For
     * example, categories A (3 apps), B (2) and C (4) give A at 0–2, B's title at 3, B at 4–5, C's
     * title at 6 and C at 7–10, so titlePosition becomes {0:0, 1:3, 2:6}. Company news menus are
     * skipped, but their category titles stay.
     */
    public ArrayList<Application> dealCategoryMenus(ArrayList<Menus.CategoryMenus> categorys) {
        if (AllApplicationFragment.PAGE_TYPE_AREA_MENU.equals(mPageType)) {
            //仅显示区域的应用分类
            filterCategoryMenus(categorys);
        } else {
            removeAreaMenus(categorys);
        }

        ArrayList<Application> applicationArrayList = new ArrayList<>();
        titlePosition.clear();
        //第一个title没有占位
        titlePosition.put(0, 0);
        for (int i = 0; i < categorys.size(); i++) {
            if (i != 0) {//添加一个标题列表
                Application title = new Application();
                title.setMenuName(categorys.get(i).getCategoryName());
                title.setMenuType("application_category_title");
                applicationArrayList.add(title);
                // The index of the title row just appended.
                titlePosition.put(i, applicationArrayList.size() - 1);
            }
            for (Application app : categorys.get(i).getMenuVersionDTOList()) {
                if (!"company_news".equals(app.getMenuCode()) && !"company_news_detail".equals(app.getMenuCode())) {
                    applicationArrayList.add(app);
                }
            }
        }
        return applicationArrayList;
    }

    /**
     * Copies one category and clones its app list, so filtering in dealCategoryMenus never alters
     * the caller's data.
     */
    private Menus.CategoryMenus newCategoryMenu(Menus.CategoryMenus categoryMenus) {
        Menus.CategoryMenus dest = new Menus.CategoryMenus();
        dest.setCategoryId(categoryMenus.getCategoryId());
        dest.setTenantId(categoryMenus.getTenantId());
        dest.setCategoryName(categoryMenus.getCategoryName());
        dest.setCategoryIcon(categoryMenus.getCategoryIcon());
        dest.setMenuVersionDTOList(cloneList(categoryMenus.getMenuVersionDTOList()));
        return dest;
    }

    private ArrayList<Application> cloneList(ArrayList<Application> source) {
        ArrayList<Application> list = new ArrayList<>();
        for (Application a : source) {
            list.add(a.clone());
        }
        return list;
    }

    /**
     * Appends rather than replaces, so dest must start empty to hold a plain copy.
     */
    private void copyList(ArrayList<Menus.CategoryMenus> dest, ArrayList<Menus.CategoryMenus> source) {
        for (Menus.CategoryMenus categoryMenus : source) {
            dest.add(newCategoryMenu(categoryMenus));
        }
    }

    /**
     * Rebuilds everything from fresh category data: deep copy, filter and flatten, one tab per
     * category tagged with its id, statuses taken from the common list, and a trailing blank row.
     * Titles are mapped before the tabs are added, so the first tab's automatic selection can
     * already resolve its row.
     */
    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus, ArrayList<Application> commonApplications) {
        ArrayList<Menus.CategoryMenus> copy = new ArrayList<>();
        copyList(copy, categoryMenus);
        ArrayList<Application> list = dealCategoryMenus(copy);
        ArrayList<Application> shownApps = new ArrayList<>(list);
        mCategoryMenus = copy;
        tabMenu.removeAllTabs();
        mApplications.clear();
        for (int i = 0; i < copy.size(); i++) {
            TabLayout.Tab tab = tabMenu.newTab().setCustomView(getCustomView(i, i == 0, copy.get(i).getCategoryName()));
            tab.setTag(copy.get(i).getCategoryId());
            tabMenu.addTab(tab);
        }
        // Removing before adding keeps repeated calls from stacking the styling listener.
        tabMenu.removeOnTabSelectedListener(onTabSelectedListener);
        tabMenu.addOnTabSelectedListener(onTabSelectedListener);
        // tabs that come after the first draw are measured again for the "more" arrow
        tabMenu.getViewTreeObserver().addOnDrawListener(onTabMenuDrawListener);
        //去掉公司新闻菜单
        if(shownApps.size() != 0) {
            Iterator<Application> appIt = shownApps.iterator();
            while (appIt.hasNext()) {
                Application application = appIt.next();
                if (!"company_news".equals(application.getMenuCode()) && !"company_news_detail".equals(application.getMenuCode())){
                }else {
                    appIt.remove();
                }
            }
        }

        mApplications.addAll(shownApps);
        // Apps that are already common get "application_status_none" and the rest get
        // "application_status_add"; onCommonAppAdd relies on this to refuse duplicates.
        for (Application application : mApplications) {
            if (isCommonApplication(application)) {
                application.setStatus("application_status_none");
            } else {
                application.setStatus("application_status_add");
            }
        }
        // This blank row pads the end of the grid; onRecyclerViewHeight sets its height.
        final Application application = new Application();
        application.setMenuType("application_blank");
        mApplications.add(application);
        // Until rcvApps has been measured, globalLayoutListener sizes the blank row later; notify
        // is false here because a full refresh follows.
        if (currentRcvAppHeight != 0) {
            onRecyclerViewHeight(false);
        }
        mAdapter.notifyDataSetChanged();
        // Posted so the anchor tab is selected after the new tabs and rows are in place; the app
        // bar collapses without animation so the category lands right under the tabs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(anchorCategoryId)) {
                    int position = getPositionByCategoryId(copy);
                    tabMenu.getTabAt(position).select();
                    appBarLayout.setExpanded(false, false);
                }
            }
        });
    }

    /**
     * Both "all" and an id that is not found resolve to the first tab.
     */
    private int getPositionByCategoryId(ArrayList<Menus.CategoryMenus> categoryMenus) {
        if ("all".equals(anchorCategoryId)) {//指定all，主动选择第一个
            return 0;
        } else {
            for (int i = 0; i < categoryMenus.size(); i++) {
                if (anchorCategoryId.equals(categoryMenus.get(i).getCategoryId())) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * The blank height is the rcvApps height minus the room the last category needs: its app count
     * divided by spanCount and rounded up, times dp_74, plus one dp_40. For example, 7 apps in 5
     * columns give 7 / 5 = 1 plus 1 for the remainder, so 2 rows. A negative result is clamped to
     * 0.
     */
    private void onRecyclerViewHeight(boolean notify) {
        if (mCategoryMenus != null && mCategoryMenus.size() > 0) {
            int size = mCategoryMenus.get(mCategoryMenus.size() - 1).getMenuVersionDTOList().size();
            int number = size / spanCount + (size % spanCount > 0 ? 1 : 0);
            int requireHeight = (int) (number * getResources().getDimension(com.zennomex.applicationsb.R.dimen.dp_74) + getResources().getDimension(com.zennomex.applicationsb.R.dimen.dp_40));
            mAdapter.setBlankHeight(currentRcvAppHeight - requireHeight > 0 ? (currentRcvAppHeight - requireHeight) : 0);
            if (notify) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by menu id only; common entries with a null id never match.
     */
    private boolean isCommonApplication(Application application) {
        for (Application a : mCommonApplications) {
            if (a.getMenuId() != null && a.getMenuId().equals(application.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates one tab view; isSelected chooses the bold 16×scale style or the normal 14×scale
     * style, the same styles the selection listeners apply later.
     */
    public View getCustomView(int position, boolean isSelected, String name) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_custom_pager_nav, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        View indicator = view.findViewById(R.id.nav_bar);
        tvTitle.setText(name);
        if (isSelected) {
            float selectTextSize = 16.0f * fontSizeScale;
            tvTitle.setTextSize((int) selectTextSize);
            tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_title_text_color, false));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
        } else {
            float unselectTextSize = 14.0f * fontSizeScale;
            tvTitle.setTextSize((int) unselectTextSize);
            tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_prompt_text_color, false));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean needUpdate(Application application) {
        return super.needUpdate(application);
    }

    @Override
    public boolean isNewApp(Application application) {
        return super.isNewApp(application);
    }

    /**
     * Resets the matching rows of the full grid to addable before removing the entry. The range
     * change then redraws the shifted items: removing index 2 of 5 leaves 4 entries and refreshes
     * positions 2 and 3.
     */
    private void onCommonAppRemove(int position) {
        if (position >= mCommonApplications.size()) {
            return;
        }
        changeAllAppStatusToAdd(mCommonApplications.get(position));
        mCommonApplications.remove(position);
        commonAppAdapter.notifyItemRemoved(position);
        commonAppAdapter.notifyItemRangeChanged(position, mCommonApplications.size() - position);
    }

    /**
     * Only rows still marked addable are added, so one menu cannot enter the list twice. A clone
     * marked "application_status_sub" is appended to the end of the common list.
     */
    private void onCommonAppAdd(int position) {
        if ("application_status_add".equals(mApplications.get(position).getStatus())) {
            changeAllAppStatusToNone(position);
            Application application = mApplications.get(position).clone();
            application.setStatus("application_status_sub");
            mCommonApplications.add(application);
            commonAppAdapter.notifyItemInserted(mCommonApplications.size() - 1);
        }
    }

    /**
     * The same menu id can appear in several categories, so every matching row is reset and
     * redrawn.
     */
    private void changeAllAppStatusToAdd(Application application) {
        for (int i = 0; i < mApplications.size(); i++) {
            Application app = mApplications.get(i);
            if (application.getMenuId() != null && application.getMenuId().equals(app.getMenuId())) {
                app.setStatus("application_status_add");
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * The tapped row is always updated, even when its menu id is null; other rows are updated only
     * when their id matches.
     */
    private void changeAllAppStatusToNone(int position) {
        String menuId = mApplications.get(position).getMenuId();
        for (int i = 0; i < mApplications.size(); i++) {
            if (i == position || menuId != null && menuId.equals(mApplications.get(i).getMenuId())) {
                mApplications.get(i).setStatus("application_status_none");
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Styles the tabs as tabSelectedListener does (16 and 14 times fontSizeScale), without scrolling.
     */
    public TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View view = customView.findViewById(R.id.nav_bar);
                tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_title_text_color, false));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvTitle.setTextSize((int) (16.0f * fontSizeScale));
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View view = customView.findViewById(R.id.nav_bar);
                tvTitle.setTextColor(Utils.getColorAttr(getContext(), com.zennomex.applicationsb.R.attr.global_prompt_text_color, false));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvTitle.setTextSize((int) (14.0f * fontSizeScale));
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Reverse lookup in titlePosition; any position that is not a title row maps to tab 0.
     */
    public int getTabPosition(int topPosition) {
        Iterator iterator = titlePosition.keySet().iterator();
        while (iterator.hasNext()) {
            int position = (int) iterator.next();
            if (titlePosition.get(position) == topPosition) {
                return position;
            }
        }
        return 0;
    }

    /**
     * Forwards download progress to both grids after the base class has handled it.
     */
    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        mAdapter.updateStatus(event);
        commonAppAdapter.updateStatus(event);
    }

    /**
     * tabPosition must be a key of titlePosition, that is, below the number of categories from the
     * last dealCategoryMenus call.
     */
    public int getPosition(int tabPosition) {
        return titlePosition.get(tabPosition);
    }

    //滑动到指定位置
    private void moveToPosition(int n) {
        // The one scroller instance is reused, so the target is set again before every start.
        smoothScroller.setTargetPosition(n);
        gridLayoutManager.startSmoothScroll(smoothScroller);
    }

}
