/*
 * openApplication is the entry point. It flags an unread refresh, checks maintenance, then opens
 * online apps directly. For packaged apps it either asks about a download when needUpdate says so,
 * or launches from the stored directory. Downloaded state lives in cacheAppMap, which is loaded
 * from the GreenDao TApplication table in onCreate and reloaded when the RxBus reports a finished
 * or removed download. Downloads run in AppDownloadService, driven by intents that carry the
 * application and an action. Subclasses must supply maintenance info, and may override the page
 * color, new-app and unread-refresh hooks.
 */
package com.zennomex.baselibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.dto.MenuId;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image3Dialog;
import com.zennomex.baselibrary.widget.Image4Dialog;
import com.zennomex.webview.WebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment twin of BaseAppActivity: opens sub-applications by type (online in the web
 * container, local from the downloaded package, react and cloud in their engines), shows the
 * maintenance notice and the download/update question, starts and pauses downloads and knows
 * which apps are downloaded (the TApplication records), refreshed on every download event.
 */
public abstract class BaseAppFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends BaseFragment<P, V> {

    private static final String TAG = "BaseAppFragment";

    /**
     * Maps a menu id to its downloaded-app record. needUpdate, hasOldVersion, getOfflineAppPath
     * and openDownloadedApp all read it, so it must reflect the database before any of them runs.
     */
    private final ArrayMap<String, TApplication> cacheAppMap = new ArrayMap<>();
    /**
     * Holds the download-event subscription and the survey requests so that onDestroy can dispose
     * them together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set when an app that shows messages is opened; the next onResume consumes it and asks the
     * subclass to refresh unread counts.
     */
    private boolean needRefreshUnReadNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before subscribing, so the first event already finds a loaded map.
        initCacheAppMap();
        compositeDisposable.add(RxBus.get().register(AppDownloadEvent.class, AndroidSchedulers.mainThread(), event -> {
            // Events that arrive while the fragment has no view are dropped, including DONE and
            // REMOVED, so the map is not reloaded for them.
            if (getView() != null) {
                onDownloadUpdate(event);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Disposing here stops bus callbacks and survey results from reaching the fragment after
        // it is destroyed.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the call, so one opened app triggers at most one refresh.
        if (needRefreshUnReadNum) {
            needRefreshUnReadNum = false;
            refreshUnReadNum();
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void refreshUnReadNum() {
    }

    public void onDownloadUpdate(AppDownloadEvent event) {
        // Only a finished download or a removal changes which apps are stored; progress events
        // leave the map as it is.
        if (event.getStatus() == AppDownloadEvent.STATUS_DONE || event.getStatus() == AppDownloadEvent.STATUS_REMOVED) {
            initCacheAppMap();
        }
    }

    /**
     * A non-null result means the app is under maintenance; it blocks opening and supplies the
     * notice text.
     */
    protected abstract AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId);

    /**
     * Passed to the dialog as the OK text color; 0 by default.
     */
    protected int getPageColor() {
        return 0;
    }

    protected boolean hasNewApp() {
        return false;
    }

    public View getRootView() {
        return getView();
    }

    protected void openApplication(Application application) {
        openApplication(application, false);
    }

    protected void openApplication(Application application, boolean showProgress) {
        // An app with messageShowFlag 1 shows messages, so the unread count is refreshed when the
        // user comes back.
        if (1 == application.getMessageShowFlag()) {
            needRefreshUnReadNum = true;
        }
        // Maintenance wins over everything else: the notice is shown and the method returns
        // without opening the app or clearing its extras.
        AppMaintenanceList.MaintenanceInfo maintenanceInfo = getMaintenanceInfo(application.getMenuId());
        if (maintenanceInfo != null) {
            new Image3Dialog.Builder()
                    .setMainImgRes(R.drawable.base_submenu_maintenance)
                    .setMainTitle(Utils.getString(R.string.base_system_maintenance))
                    .setContent(maintenanceInfo.getMaintenanceDescribe())
                    .build(getContext())
                    .show();
            return;
        }
        // A null type becomes "", which matches no branch, so nothing opens, but the extras below
        // are still cleared.
        String type = application.getMenuType() == null ? "" : application.getMenuType().toLowerCase();
        if ("online".equals(type)) {
            collectSubMenuSurvey(application.getMenuId());
            WebActivity.startActivity(getActivity(), application.getMenuResource(), application,
                    getResources().getConfiguration().orientation);
        } else if ("local".equals(type) || "react".equals(type) || "cloud".equals(type)) {
            if (needUpdate(application)) {
                // The dialog gets application.clone() rather than this object, whose extras are
                // cleared just below while the dialog is still open.
                showDialog(application.clone(), showProgress);
            } else {
                // Runs synchronously, so the launch reads the push, banner and args extras before
                // they are cleared below.
                openDownloadedApp(application);
            }
        }
        // Extras are one-shot: clearing them keeps a later tap on the same object from passing the
        // same push, banner or args again.
        application.setPushExtra(null);
        application.setBannerSplashExtra(null);
        application.setArgsExtra(null);
    }

    private void openDownloadedApp(Application application) {
        // An app with no stored record cannot be launched, so nothing happens.
        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        if (tApplication == null) {
            return;
        }
        collectSubMenuSurvey(application.getMenuId());
        String dir = tApplication.getMenuDirPath();
        String type = application.getMenuType().toLowerCase();
        if ("local".equals(type)) {
            WebActivity.startActivity(getActivity(), "file://" + dir + File.separator + application.getMenuLocalPath(),
                    application, getResources().getConfiguration().orientation);
        } else if ("react".equals(type)) {
            ARouter.getInstance().build("/reactnative/reactnativeactivity")
                    .withString("js_bundle_file", dir + File.separator + application.getMenuLocalPath())
                    .withString("start_component", application.getAndroidComponentName())
                    .withString("push_extra", application.getPushExtra())
                    .withString("splash_banner_extra", application.getBannerSplashExtra())
                    .withString("args_extra", application.getArgsExtra())
                    .withString("menuId", application.getMenuId())
                    .navigation(getActivity());
        } else if (StringUtils.isEmpty(application.getMenuLocalPath())) {
            // A cloud app without a local path launches from the first entry of its directory.
            // listFiles gives no guaranteed order, and when the directory is empty or cannot be
            // listed, nothing opens.
            File[] files = new File(dir).listFiles();
            if (files != null && files.length > 0) {
                ARouter.getInstance().build("/runtime/adapter_act")
                        .withParcelable("application", application)
                        .withString("path", files[0].getAbsolutePath())
                        .navigation(getActivity());
            }
        } else {
            // A cloud app with a local path launches with the whole directory, and the local path
            // is sent as its config path.
            ARouter.getInstance().build("/runtime/adapter_act")
                    .withParcelable("application", application)
                    .withString("path", dir)
                    .withString("config_path", application.getMenuLocalPath())
                    .navigation(getActivity());
        }
    }

    private void collectSubMenuSurvey(String subMenuId) {
        // Reports the visit and ignores the answer; the menu id is encoded with Utils.en before
        // sending, and errors are only logged.
        compositeDisposable.add(RetrofitClient.getInstance().getService(ApiService.class)
                .collectSubMenuSurvey(new MenuId(Utils.en(subMenuId, "hipsst")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> LogUtils.e(TAG, "" + throwable.getMessage())));
    }

    protected void showDialog(Application application, boolean showProgress) {
        // An existing record means this is an update rather than a first download, which picks
        // between the two title and OK-button texts.
        boolean hasOldVersion = hasOldVersion(application.getMenuId());
        // With forceUpdateFlag "1", the dialog gets the force image and warning, and a null cancel
        // text.
        boolean force = "1".equals(application.getForceUpdateFlag());
        new Image4Dialog.Builder()
                .setMainImage(force ? R.drawable.base_submenu_force : R.drawable.base_submenu_unforce)
                .setTitle(Utils.getString(hasOldVersion ? R.string.base_find_new_version : R.string.base_find_new_submenu))
                .setImportTip(force ? Utils.getString(R.string.base_force_update_app) : null)
                .setContent(application.getVersionDesc())
                .setCancelText(force ? null : Utils.getString(R.string.base_do_later))
                .setCancelTextColor(R.color.text_dark_gray)
                .setOkTextColor(getPageColor())
                .setOKText(Utils.getString(hasOldVersion ? R.string.base_update_now : R.string.base_download))
                .setOnCancelListener((dialog, which) -> {
                    dialog.dismiss();
                    // Choosing later opens whatever version is already stored. When nothing is
                    // stored, openDownloadedApp does nothing.
                    openDownloadedApp(application);
                })
                .setOnOKListener((dialog, which) -> {
                    dialog.dismiss();
                    startDownload(application);
                })
                .build(getContext())
                .show();
    }

    protected void startDownload(Application application) {
        // Without a resource URL, no service intent and no progress event are sent.
        if (application.getMenuResource() == null) {
            return;
        }
        sendDownload(application, AppDownloadService.ACTION_START);
        // A progress-0 event is posted at once, so listeners show the download as started before
        // the service reports.
        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, application.getMenuResource(), 0));
    }

    protected void pauseDownload(Application application) {
        sendDownload(application, AppDownloadService.ACTION_PAUSE);
    }

    /**
     * Both start and pause go through the same service, and the action extra tells it which to
     * perform.
     */
    private void sendDownload(Application application, int action) {
        Intent intent = new Intent(getContext(), AppDownloadService.class);
        intent.putExtra(AppDownloadService.EXTRA_APP, application);
        intent.putExtra(AppDownloadService.EXTRA_ACTION, action);
        getContext().startService(intent);
    }

    protected void unInstallApp(Application application) {
        AppDownloadService.uninstall(application);
    }

    /**
     * Online apps never need a download. Any other app needs one when it has no record, an empty
     * stored version, or a stored version not string-equal to the offered one. For example, stored
     * "1.0.2" against offered "1.0.3" gives true, and equal strings give false.
     */
    public boolean needUpdate(Application application) {
        if ("online".equalsIgnoreCase(application.getMenuType())) {
            return false;
        }
        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        return tApplication == null || StringUtils.isEmpty(tApplication.getMenuVersion())
                || !tApplication.getMenuVersion().equals(application.getMenuVersion());
    }

    protected boolean isNewApp(Application application) {
        String type = application.getMenuType() == null ? "" : application.getMenuType().toLowerCase();
        // The two "more" tiles are not real apps; their new-badge comes from the subclass's
        // hasNewApp.
        if ("application_type_more".equals(type) || "application_type_more_2".equals(type)) {
            return hasNewApp();
        }
        return 1 == application.getNewestMenuFlag();
    }

    protected boolean hasOldVersion(String menuId) {
        // Any stored record counts, whatever its version.
        return cacheAppMap.get(menuId) != null;
    }

    protected boolean isMaintenance(String menuId) {
        return getMaintenanceInfo(menuId) != null;
    }

    /**
     * Returns null when the app is not stored or has no directory; otherwise it builds the same
     * file URL a local app opens with.
     */
    protected String getOfflineAppPath(Application application) {
        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        if (tApplication == null || tApplication.getMenuDirPath() == null) {
            return null;
        }
        return "file://" + tApplication.getMenuDirPath() + File.separator + application.getMenuLocalPath();
    }

    /**
     * A null filter counts every app. Otherwise only menu ids in the filter count. For example,
     * three apps with two needing updates, and a filter listing one of those two, gives 1.
     */
    protected int getUpdateAbleNum(ArrayList<Application> applications, List<String> filter) {
        int num = 0;
        if (applications != null) {
            for (Application application : applications) {
                if ((filter == null || filter.contains(application.getMenuId())) && needUpdate(application)) {
                    num++;
                }
            }
        }
        return num;
    }

    protected ArrayList<Application> getApplicationsByUrl(String url) {
        IAppsProvider provider = ARouter.getInstance().navigation(IAppsProvider.class);
        // When no IAppsProvider is registered, the result is an empty list rather than null.
        return provider == null ? new ArrayList<>() : provider.getApplicationsByUrl(url);
    }

    /**
     * Rebuilds the map from scratch with every stored record; if two records share a menu id, the
     * later one wins.
     */
    private void initCacheAppMap() {
        cacheAppMap.clear();
        for (TApplication tApplication : GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().queryBuilder().list()) {
            cacheAppMap.put(tApplication.getMenuId(), tApplication);
        }
    }
}
