/*
 * Hosts one AllApplicationFragment whose page type comes from the intent, or from a subclass
 * override, and feeds it from AppCenter. onBindView sets up the title bar and the edit/finish
 * toggle, creates the fragment and registers a listener. initData copies AppCenter's data into the
 * fragment, or starts a refresh when no catalogue is held, after which the listener's onComplete
 * calls initData again. Saves go through save, and onDestroy cancels them and removes the
 * listener.
 */
package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.applicationsb.fragment.AllApplicationFragment;
import com.zennomex.applicationsb.net.AppsMoreApiService;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * "More" of the app tab: all applications by category (AllApplicationFragment) with the edit/finish
 * action. The menu page edits the common apps; the area page edits which area apps show as cards
 * on the app tab, in which order. Both save to the server and have AppCenter bring the app tab up
 * to date.
 */
public class ApplicationActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_EDITABLE = "editAble";

    /**
     * Protected so subclasses such as CardManageActivity can reach the same fragment.
     */
    protected AllApplicationFragment fragment;
    private String type;
    private boolean editing;
    /**
     * Holds the save requests so onDestroy can cancel them, and no toast is shown for a destroyed
     * page.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Any catalogue AppCenter loads later (a refresh, another organisation) reaches the page.
     */
    private final AppListener appListener = new AppListener() {
        @Override
        public void onComplete() {
            // Data is pushed only while the fragment has a view, so nothing reaches a fragment
            // that is not yet created or already torn down.
            if (fragment != null && fragment.getView() != null) {
                initData();
            }
        }

        @Override
        public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
            if (fragment != null && fragment.getView() != null) {
                fragment.onMenuUnReadInfos(menuUnReadInfos);
            }
        }
    };

    /**
     * Always opens the menu page; the caller decides whether the edit action is shown.
     */
    public static void startActivity(Activity activity, boolean editAble) {
        activity.startActivity(new Intent(activity, ApplicationActivity.class)
                .putExtra(EXTRA_TYPE, AllApplicationFragment.PAGE_TYPE_MENU).putExtra(EXTRA_EDITABLE, editAble));
    }

    /**
     * Opens any page type scrolled to the given category, with editing always offered.
     */
    public static void startActivity(Activity activity, String type, String anchorCategoryId) {
        activity.startActivity(new Intent(activity, ApplicationActivity.class).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ANCHOR, anchorCategoryId).putExtra(EXTRA_EDITABLE, true));
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_host;
    }

    protected String getPageType() {
        // A missing type falls back to the menu page.
        return getIntent().getStringExtra(EXTRA_TYPE) == null ? AllApplicationFragment.PAGE_TYPE_MENU : getIntent().getStringExtra(EXTRA_TYPE);
    }

    protected int getPageTitle() {
        return R.string.app_all_applications;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        type = getPageType();
        ((TextView) findViewById(R.id.tv_page_title)).setText(getPageTitle());
        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
        TextView tvEdit = findViewById(R.id.tv_action);
        tvEdit.setText(R.string.app_edit);
        // The edit action is hidden only when the extra is explicitly false; it defaults to shown.
        tvEdit.setVisibility(getIntent().getBooleanExtra(EXTRA_EDITABLE, true) ? android.view.View.VISIBLE : android.view.View.GONE);
        tvEdit.setOnClickListener(v -> {
            // Example: the first tap sets editing to true, shows "finish" and calls onEditClick;
            // the next tap reverts to "edit" and calls onFinishClick.
            editing = !editing;
            tvEdit.setText(editing ? R.string.app_finish : R.string.app_edit);
            if (editing) {
                fragment.onEditClick();
            } else {
                fragment.onFinishClick();
            }
        });
        fragment = AllApplicationFragment.newInstance(type);
        fragment.setArguments(getIntent().getStringExtra(EXTRA_ANCHOR), false, null);
        loadRootFragment(R.id.fl_container, fragment);
        // Registered after the fragment exists, because the listener's callbacks use it.
        AppCenter.getInstance().addAppListener(appListener);
    }

    public void initData() {
        AppCenter center = AppCenter.getInstance();
        // Empty categories mean no catalogue is held, for instance right after an organisation
        // switch. A refresh is started, and the listener's onComplete calls this method again.
        if (center.getCategoryMenus().isEmpty()) {
            center.refresh();
            return;
        }
        // the common apps first: the full grid offers to add only the others
        if (AllApplicationFragment.PAGE_TYPE_MENU.equals(type)) {
            fragment.onCommonApplications(center.getCommonApps());
        } else {
            fragment.onMainApplications(center.getShortcutApps());
        }
        // The common apps are passed along with the categories.
        fragment.onCategoryMenus(center.getCategoryMenus(), center.getCommonApps());
        // Shows the counts held now; getMenuUnReadInfos also starts a fetch whose result arrives
        // through the listener's onMenuUnReadInfos.
        fragment.onMenuUnReadInfos(center.getMenuUnReadInfos());
    }

    /**
     * Saves the order of the common apps (the menu page).
     */
    public void sortMenuList(ArrayList<Application> list) {
        // The list is copied, so further edits in the fragment cannot change what AppCenter stores
        // once the save succeeds.
        save(AppCenter.getInstance().sortCommonApps(new ArrayList<>(list)));
    }

    /**
     * Saves the area apps shown as cards, in this order (the area page); the rest are hidden.
     */
    public void sortMainMenuList(ArrayList<Application> list) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (Application application : list) {
            ids.add(application.getMenuId());
        }
        // The order of ids is the order of the cards.
        body.add("menuIds", ids);
        save(RetrofitClient.getInstance().getService(AppsMoreApiService.class)
                .saveCards(AppCenter.getInstance().getCurrentOrganization().getOrganizationId(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (!response.isFailed()) {
                        // On success a full refresh follows instead of a local update, so the app
                        // tab gets the new cards through AppCenter's listeners.
                        AppCenter.getInstance().refresh();
                    }
                }));
    }

    private void save(Observable<Response> call) {
        // Subscribing here is what sends the request. A failure reported by the server shows its
        // message, while a request that fails outright shows a generic text.
        disposables.add(call.subscribe(response -> {
            if (response.isFailed()) {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, throwable -> Toast.makeText(this, R.string.app_save_failed, Toast.LENGTH_SHORT).show()));
    }

    @Override
    protected void onDestroy() {
        // AppCenter is process-wide and keeps its listeners, so without this removal it would keep
        // the destroyed activity and call into its fragment.
        AppCenter.getInstance().removeAppListener(appListener);
        disposables.clear();
        super.onDestroy();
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
}
