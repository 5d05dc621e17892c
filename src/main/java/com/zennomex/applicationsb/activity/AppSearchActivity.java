/*
 * Searches applications as the user types. Each text change reschedules a runnable 400 ms later;
 * it queries AppCenter.search, drops news menus (and, when opened from an area, non-area menus),
 * refills mSearchApps and shows the empty view when a non-empty key finds nothing. The history
 * section lists up to 10 recent menu names stored in SPConfig as one "&0&"-joined string. Hot
 * searches arrive from AppCenter through an AppListener registered in onBindView and removed in
 * onDestroy. In editable mode, add and remove taps are posted as UpdateCommonAppEvent on RxBus
 * instead of editing any list here.
 */
package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.R2;
import com.zennomex.applicationsb.adapter.AppSearchAdapter;
import com.zennomex.applicationsb.adapter.SearchHistoryAdapter;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UpdateCommonAppEvent;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AppSearchActivity extends BaseAppActivity {

    public static String EXTRA_EDITABLE = "editAble";
    public static String EXTRA_COMMON_APPLIST = "commonAppList";
    public static String EXTRA_FROM_AREA = "fromArea";

    @BindView(R2.id.rlt_bar)
    RelativeLayout rltBar;
    @BindView(R2.id.tv_search_history)
    TextView tvSearchHistory;
    @BindView(R2.id.rcv_search_history)
    RecyclerView rcvSearchHistory;
    @BindView(R2.id.tv_hot_search)
    TextView tvHotSearch;
    @BindView(R2.id.rcv_hot_history)
    RecyclerView rcvHotHistory;
    @BindView(R2.id.tv_delete)
    TextView tvDelete;
    @BindView(R2.id.ll_history)
    LinearLayout llHistory;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.edt_search)
    EditText edtSearch;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchHistoryAdapter hotSearchAdapter;
    private ArrayList<String> hotTags = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Backing list of mSearchAdapter; the runnable clears and refills it in place, and click
     * positions from the adapter index into it.
     */
    private ArrayList<Application> mSearchApps = new ArrayList<>();

    private AppSearchAdapter mSearchAdapter;

    /**
     * Replaced in readIntent by the intent extra, so it is null when the caller passed no list, as
     * the one-argument startActivity does.
     */
    private ArrayList<Application> mCommonApps = new ArrayList<>();
    private boolean editAble;
    private Handler mHandler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field's text when the runnable runs, not when the change happened, so only
            // the latest text is searched.
            String searchKey = edtSearch.getText().toString();
            mSearchApps.clear();
            emptyView.setVisibility(View.GONE);
            // An empty key skips the query, leaving the list empty with the empty view hidden, so
            // a cleared field shows neither results nor the no-result image.
            if (searchKey != null && searchKey.length() > 0) {
                ArrayList<Application> searchApps = AppCenter.getInstance().search(searchKey);
                // The area filter runs before the news filter; both remove items from searchApps
                // in place.
                if (fromArea) {
                    filterForAreaApplications(searchApps);
                }
                if (searchApps.size() != 0) {
                    for (Iterator<Application> iterator = searchApps.iterator(); iterator.hasNext(); ) {
                        Application app = iterator.next();
                        if ("company_news".equals(app.getMenuCode()) || "company_news_detail".equals(app.getMenuCode())) {
                            iterator.remove();
                        }
                    }
                }
                mSearchApps.addAll(searchApps);

                // The empty view is shown only when a non-empty key has no match left after
                // filtering.
                emptyView.setVisibility(mSearchApps.size() > 0 ? View.GONE : View.VISIBLE);
            }

            // Runs for every key, including an empty one, so emptying the field also clears the
            // displayed results.
            mSearchAdapter.notifyDataSetChanged(searchKey);
        }
    };
    private boolean fromArea;

    public static void startActivity(Activity activity) {
        // The short form opens read-only, with no common apps and no area restriction.
        startActivity(activity, false, null, false);
    }

    public static void startActivity(Activity activity, boolean editAble, ArrayList<Application> commonApps, boolean fromArea) {
        Intent intent = new Intent(activity, AppSearchActivity.class);
        intent.putExtra(EXTRA_EDITABLE, editAble);
        intent.putExtra(EXTRA_FROM_AREA, fromArea);
        intent.putParcelableArrayListExtra(EXTRA_COMMON_APPLIST, commonApps);
        activity.startActivity(intent);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // setText fires onSearchChanged, which schedules a search for the tag; the cursor is
            // then moved to the end of the text.
            edtSearch.setText(tags.get(position));
            edtSearch.setSelection(tags.get(position).length());
        }
    };

    private OnItemClickListener onHotItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            edtSearch.setText(hotTags.get(position));
            edtSearch.setSelection(hotTags.get(position).length());
        }
    };

    private OnItemClickListener onAppItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Hides the keyboard and records the menu name in history before the application is
            // opened.
            hintKeyBoard(edtSearch);
            putHistorySearch(mSearchApps.get(position).getMenuName());
            openApplication(mSearchApps.get(position), true);
        }

        @Override
        public void onOperationClick(int position, int operation) {
            // Only the menu id, the operation and fromArea are posted; the receiver of the RxBus
            // event applies the change, and other operation codes are ignored.
            if (operation == AppSearchAdapter.OPERATION_ADD) {
                Application application = mSearchApps.get(position);
                if (application == null) {
                    return;
                }
                UpdateCommonAppEvent appEvent = new UpdateCommonAppEvent(application.getMenuId(),
                        AppSearchAdapter.OPERATION_ADD, fromArea);
                RxBus.get().post(appEvent);
            } else if (operation == AppSearchAdapter.OPERATION_REMOVE) {
                Application application = mSearchApps.get(position);
                if (application == null) {
                    return;
                }
                UpdateCommonAppEvent appEvent = new UpdateCommonAppEvent(application.getMenuId(),
                        AppSearchAdapter.OPERATION_REMOVE, fromArea);
                RxBus.get().post(appEvent);
            }
        }
    };

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        init();

        // Registered after init because the listener writes to hotSearchAdapter, which init
        // creates.
        AppCenter.getInstance().addAppListener(appListener);

        // Both bars animate to zero offset over 300 ms; this has a visible effect only when they
        // start out translated.
        startAnimator();
    }

    @Override
    protected int getPageColor() {
        return R.color.global_system_color;
    }

    private void init() {
        // The extras must be read first, since editAble, mCommonApps and fromArea decide how the
        // adapter below is set up.
        readIntent(getIntent());
        // Created on the UI thread, so the search runnable posted to it runs on that thread and
        // can touch the views.
        mHandler = new Handler();
        tags.addAll(getHistorySearch());
        FlexboxLayoutManager mFlexLayoutManager = new FlexboxLayoutManager(this);
        mFlexLayoutManager.setFlexDirection(FlexDirection.ROW);
        mFlexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        rcvSearchHistory.setLayoutManager(mFlexLayoutManager);
        searchHistoryAdapter = new SearchHistoryAdapter(this, tags);
        searchHistoryAdapter.setOnItemClickListener(onItemClickListener);
        rcvSearchHistory.setAdapter(searchHistoryAdapter);
        // The history header, list and delete button start hidden when nothing is stored.
        if (tags.size() == 0) {
            setSearchHistoryViewVisible(false);
        }

        // A RecyclerView needs its own layout manager, so a new one is built for the hot list.
        mFlexLayoutManager = new FlexboxLayoutManager(this);
        mFlexLayoutManager.setFlexDirection(FlexDirection.ROW);
        mFlexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        rcvHotHistory.setLayoutManager(mFlexLayoutManager);
        hotSearchAdapter = new SearchHistoryAdapter(this, hotTags);
        hotSearchAdapter.setOnItemClickListener(onHotItemClickListener);
        rcvHotHistory.setAdapter(hotSearchAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSearchAdapter = new AppSearchAdapter(this, mSearchApps);
        // The null check covers a missing extra; news menus are removed from the caller's list
        // before it is handed to the adapter.
        if (editAble && mCommonApps != null) {
            if (mCommonApps.size() != 0) {
                for (Iterator<Application> iterator = mCommonApps.iterator(); iterator.hasNext(); ) {
                    Application app = iterator.next();
                    if ("company_news".equals(app.getMenuCode()) || "company_news_detail".equals(app.getMenuCode())) {
                        iterator.remove();
                    }
                }
            }
            mSearchAdapter.setCommonApps(mCommonApps);
        }
        mSearchAdapter.setEditAble(editAble);
        rcvApps.setLayoutManager(layoutManager);
        rcvApps.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnItemClickListener(onAppItemClickListener);
        if (!GlobalConfigUtils.isEmptyStateConfigDefault()) {
            emptyView.setSrc(com.zennomex.baselibrary.R.drawable.base_no_search_result_style1);
        }
        int padding;
        // Larger fonts get less padding on the cancel button: a scale of 1.2 uses dp_5, while 1.0
        // or below uses dp_10.
        float scaleSize = SPConfig.getFloat("fontSizeScale", 1.0f);
        if (scaleSize > 1) {
            padding = Utils.getDimen(R.dimen.dp_5);
        } else {
            padding = Utils.getDimen(R.dimen.dp_10);
        }
        tvCancel.setPadding(padding, padding, padding, padding);
    }

    private void readIntent(Intent intent) {
        editAble = intent.getBooleanExtra(EXTRA_EDITABLE, false);
        // getParcelableArrayListExtra returns null when the extra is absent.
        mCommonApps = intent.getParcelableArrayListExtra(EXTRA_COMMON_APPLIST);
        fromArea = intent.getBooleanExtra(EXTRA_FROM_AREA, false);
    }

    private void startAnimator() {
        rltBar.animate().translationX(0).setDuration(300).start();
        llHistory.animate().translationY(0).setDuration(300).start();
    }

    @OnTextChanged(value = R2.id.edt_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchChanged(Editable editable) {

        // Any text hides the history area. Empty text shows it again only if there are history or
        // hot tags, and setSearchHistoryViewVisible still hides the history part when tags is
        // empty, leaving the hot section.
        if (editable.toString().length() > 0) {
            llHistory.setVisibility(View.GONE);
        } else {
            if (tags.size() > 0 || hotTags.size() > 0) {
                llHistory.setVisibility(View.VISIBLE);
                setSearchHistoryViewVisible(true);
            }
        }


        // Debounce: the pending search is cancelled and a new one is posted, so typing "mail"
        // quickly runs a single search about 400 ms after the last letter.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 400);
    }

    private void setSearchHistoryViewVisible(boolean visible) {
        // Forced off when there is no history, so an empty header and delete button are never
        // shown.
        if (tags.size() == 0) {
            visible = false;
        }
        tvSearchHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
        rcvSearchHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private AppListener appListener = new AppListener() {
        @Override
        public void onHotApplications(ArrayList<Application> applications) {
            // A null list is ignored and the hot tags already shown are kept.
            if (applications == null) {
                return;
            }
            // AppCenter tells the hot apps again on each load: they replace the ones shown.
            hotTags.clear();
            hotSearchAdapter.notifyDataSetChanged();
            for (Application application : applications) {
                hotTags.add(application.getMenuName());
                hotSearchAdapter.notifyDataSetChanged();
            }
            // The hot header is hidden when the new list has no entries.
            if (hotTags.size() == 0) {
                tvHotSearch.setVisibility(View.GONE);
            } else {
                tvHotSearch.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 只保留区域菜单应用
     */
    private void filterForAreaApplications(ArrayList<Application> applications) {
        Iterator<Application> iterator = applications.iterator();
        while (iterator.hasNext()) {
            Application next = iterator.next();
            // Only menus whose area flag equals "1" are kept; any other value, including null, is
            // removed.
            if (!"1".equals(next.getAreaMenuFlag())) {
                iterator.remove();
            }
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_app_search;
    }

    @OnClick(R2.id.tv_cancel)
    public void onCancelClick(View view) {
        onBackPressed();
    }

    @OnClick(R2.id.tv_delete)
    public void onHistoryClean() {
        // Clears both the in-memory tags and the stored string, then hides the history views.
        clearHistorySearch();
        setSearchHistoryViewVisible(false);
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String appCode) {
        // The code given by the base activity is looked up as a menu id.
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(appCode);
    }

    private void putHistorySearch(String value) {
        // Empty names are not recorded.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // Move to front: an existing copy is removed, and the loop breaks right away because
        // continuing to iterate after remove would throw ConcurrentModificationException.
        for (String item : tags) {
            if (value.equals(item)) {
                tags.remove(item);
                break;
            }
        }
        tags.add(0, value);
        // The list is capped at 10. Adding "Mail" to ten entries A to J gives Mail, A to I, so the
        // oldest entry is dropped.
        if (tags.size() > 10) {
            tags.remove(tags.size() - 1);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        StringBuilder sb = new StringBuilder();
        // Each key is followed by the separator, so ["Mail","Docs"] is stored as "Mail&0&Docs&0&";
        // split later drops the trailing empty part.
        for (String key : tags) {
            sb.append(key).append("&0&");
        }
        SPConfig.putString("sp_app_search_keys", sb.toString());
    }

    private ArrayList<String> getHistorySearch() {
        ArrayList<String> datas = new ArrayList<>();
        String value = SPConfig.getString("sp_app_search_keys", "");
        String[] keys = value.split("&0&");
        // Splitting an empty stored string yields one empty element, which the length check treats
        // as no history.
        if (keys.length > 0 && keys[0].length() > 0) {
            Collections.addAll(datas, keys);
        }
        return datas;
    }

    private void clearHistorySearch() {
        tags.clear();
        SPConfig.putString("sp_app_search_keys", "");
        searchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so AppCenter stops calling into this destroyed activity's
        // views.
        AppCenter.getInstance().removeAppListener(appListener);
    }

    private void hintKeyBoard(View view) {
        // Any exception while hiding the keyboard is printed and ignored, so opening the app still
        // goes ahead.
        try {
            if (view != null && view.getContext() != null) {
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
