/*
 * Layer on top of BaseActivity that opens "applications" (menu entries) by type: online entries
 * open in a WebActivity, while local, react and cloud entries run from files downloaded earlier.
 * cacheAppMap holds the locally stored TApplication rows keyed by menu id; needUpdate compares
 * them with the entry's version to decide between opening at once or showing an update dialog.
 * Choosing update starts AppDownloadService and can add a floating progress view tagged with the
 * download URL. AppDownloadEvents from RxBus then update that view and rebuild the cache once a
 * download finishes or is removed. Opening an app also sends a visit survey request, and the RxBus
 * subscription and survey requests share one CompositeDisposable that onDestroy clears.
 */
package com.zennomex.baselibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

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
import com.zennomex.baselibrary.greendao.gen.TApplicationDao;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.FloatDownloadProgressView;
import com.zennomex.baselibrary.widget.Image3Dialog;
import com.zennomex.baselibrary.widget.Image4Dialog;
import com.zennomex.webview.WebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import retrofit2.Response;

public abstract class BaseAppActivity<P extends BasePresenter<V>, V extends IBaseActivity> extends BaseActivity {

    private static final String TAG = "BaseAppActivity";

    private ApiService apiService;


    private TApplicationDao applicationDao;
    private Intent downloadIntent;

    /**
     * Set when an app with messageShowFlag 1 is opened, and consumed on the next onResume, so the
     * unread count refreshes once after returning from that app.
     */
    private boolean needRefreshUnReadNum;


    /**
     * Snapshot of the database rows; it goes stale until initCacheAppMap runs again after a
     * finished or removed download.
     */
    private ArrayMap<String, TApplication> cacheAppMap = new ArrayMap<>();

    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Service, DAO, cache and bus subscription are prepared before super.onCreate, because
        // super.onCreate calls the subclass's onBindView, which may already open applications.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        applicationDao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();

        initCacheAppMap();

        compositeDisposable.add(RxBus.get().register(AppDownloadEvent.class, AndroidSchedulers.mainThread(), new Consumer<AppDownloadEvent>() {
            @Override
            public void accept(AppDownloadEvent appDownloadEvent) throws Exception {
                onDownloadUpdate(appDownloadEvent);
            }
        }));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // clear cancels the RxBus subscription and any pending survey requests but keeps the
        // container usable.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshUnReadNum) {
            needRefreshUnReadNum = false;
            refreshUnReadNum();
        }
    }

    protected void refreshUnReadNum() {

    }

    public void onDownloadUpdate(AppDownloadEvent event) {
        // Only a finished or removed download changes the stored rows, so only these statuses
        // reload the cache before the progress view is updated.
        if (event.getStatus() == AppDownloadEvent.STATUS_DONE || event.getStatus() == AppDownloadEvent.STATUS_REMOVED) {
            initCacheAppMap();
        }

        updateFloatProgressStatus(event);
    }

    private void updateFloatProgressStatus(AppDownloadEvent event) {
        // 更新浮层进度条的状态
        FrameLayout decorView = findViewById(android.R.id.content);
        // The tag is the menu resource URL set in showFloatProgress, and the event URL must equal
        // it; downloads started without a progress view find nothing and are ignored here.
        FloatDownloadProgressView progressView = decorView.findViewWithTag(event.getUrl());
        if (progressView != null) {
            if (event.getStatus() == AppDownloadEvent.STATUS_DONE) {
                // Full opacity means the fade-out has not started, so a repeated DONE event during
                // the fade does not toast a second time.
                if (progressView.getAlpha() - 1.0f == 0) {
                    // 下载成功之后提示一下
                    Toast(Utils.getString(R.string.base_download_success));
                }
                progressView.animate().alpha(0f).setDuration(600);
                // This is timed to the 600 ms fade. The view then leaves the content frame, so a
                // later download of the same app finds its own view by the tag.
                progressView.postDelayed(() -> decorView.removeView(progressView), 600);

            } else if (event.getStatus() == AppDownloadEvent.STATUS_PROGRESS) {
                progressView.setProgress(event.getProgress());
            }
        }
    }

    protected void openApplication(Application application) {

        // Rapid repeat taps are dropped; this path never shows the floating progress view.
        if (Utils.isFastClick()) {
            return;
        }
        openApplication(application, false);
    }

    //showProgress 是否显示进度条
    protected void openApplication(Application application, boolean showProgress) {
        //打开应用之后
        if (1 == application.getMessageShowFlag()) {
            //看是否需要刷新未读消息
            needRefreshUnReadNum = true;
        }

        // Maintenance takes priority: an entry under maintenance shows only the notice and does
        // not open or offer an update.
        AppMaintenanceList.MaintenanceInfo maintenanceInfo = getMaintenanceInfo(application.getMenuId());
        if (maintenanceInfo != null) {
            showMaintenanceDialog(maintenanceInfo);
            return;
        }

        // The menu type is compared case-insensitively; a type not matched by any branch opens
        // nothing, though the one-time extras below are still cleared.
        if ("online".equals(application.getMenuType().toLowerCase())) {
            //收集访问子菜单信息
            collectSubMenuSurvey(application.getMenuId());

            int orientation = getResources().getConfiguration().orientation;
            WebActivity.startActivity(this, application.getMenuResource(), application, orientation);
        } else if ("local".equals(application.getMenuType().toLowerCase())) {
            if (needUpdate(application)) {
                // The dialog gets a clone, so clearing extras on the original below leaves the
                // clone's extras for the app opened after cancel or download.
                showDialog(application.clone(), showProgress);
            } else {
                openOfflineApp(application);
            }
        } else if ("react".equals(application.getMenuType().toLowerCase())) {

            if (needUpdate(application)) {
                showDialog(application.clone(), showProgress);
            } else {
                openReactNativeApp(application);
            }
        } else if ("cloud".equals(application.getMenuType().toLowerCase())) {
            if (needUpdate(application)) {
                showDialog(application.clone(), showProgress);
            } else {
                openCloudAdapterApp(application);
            }
        }

        //清除只传递一次的参数
        application.setPushExtra(null);
        // The extras are cleared even when only the dialog was shown; the dialog has a copy that
        // keeps them for the app it opens later.
        application.setBannerSplashExtra(null);
        application.setArgsExtra(null);

    }

    /**
     * 菜单启动
     *
     * @param appId        应用Id
     * @param messageExtra 推送消息
     */
    protected void onMenuApplication(String appId, String messageExtra) {
        // The provider is resolved through ARouter at call time; a missing provider, null appId or
        // unknown id opens nothing.
        IAppsProvider iAppsProvider = ARouter.getInstance().navigation(IAppsProvider.class);
        if (iAppsProvider != null && appId != null) {
            Application application = iAppsProvider.getApplicationById(appId);
            if (application != null) {
                application.setPushExtra(messageExtra);
                // Launches from a menu or push always show the floating progress if an update is
                // needed.
                openApplication(application, true);
            }
        }
    }

    private void collectSubMenuSurvey(String subMenuId) {
        // The menu id is passed through Utils.en before sending.
        MenuId menuId = new MenuId(Utils.en(subMenuId, "hipsst"));
        Disposable disposable = apiService.collectSubMenuSurvey(menuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseResponse -> {
                    onSurveyAccept(responseResponse);
                }, throwable -> {
                    onSurveyError(throwable);
                });

        compositeDisposable.add(disposable);
    }

    private void onSurveyAccept(Response<Void> responseResponse) {


    }

    private void onSurveyError(Throwable throwable) {
        LogUtils.e(TAG, "" + throwable.getMessage());

    }

    protected abstract AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String subMenuId);

    private void showMaintenanceDialog(AppMaintenanceList.MaintenanceInfo maintenanceInfo) {

        new Image3Dialog.Builder()
                .setMainImgRes(R.drawable.base_submenu_maintenance)
                .setMainTitle(Utils.getString(R.string.base_system_maintenance))
                .setContent(maintenanceInfo.getMaintenanceDescribe())
                .build(this)
                .show();
    }

    private void openOfflineApp(Application application) {
        //收集访问子菜单信息
        collectSubMenuSurvey(application.getMenuId());

        // Without a cached row nothing opens, although the survey has already been sent.
        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        if (tApplication != null) {
            //拼接url
            String url = tApplication.getMenuDirPath() + File.separator + application.getMenuLocalPath();

            int orientation = getResources().getConfiguration().orientation;
            WebActivity.startActivity(this, "file://" + url, application, orientation);
        }


    }

    private void openReactNativeApp(Application application) {
        //收集访问子菜单信息
        collectSubMenuSurvey(application.getMenuId());

        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        if (tApplication != null) {
            //组装环境路径
            String jsBundleFile = tApplication.getMenuDirPath() + File.separator + application.getMenuLocalPath();
            ARouter.getInstance().build("/reactnative/reactnativeactivity")
                    .withString("js_bundle_file", jsBundleFile)
                    .withString("start_component", application.getAndroidComponentName())
                    .withString("push_extra", application.getPushExtra())
                    .withString("splash_banner_extra", application.getBannerSplashExtra())
                    .withString("args_extra", application.getArgsExtra())
                    .withString("menuId", application.getMenuId())
                    .navigation();
        }

    }

    private void openCloudAdapterApp(Application application) {

        //收集访问子菜单信息
        collectSubMenuSurvey(application.getMenuId());
        LogUtils.e(TAG, application.getMenuLocalPath() + "===");
        TApplication tApplication = cacheAppMap.get(application.getMenuId());
        if (tApplication != null) {
            //组装环境路径
            String menuDirPath = tApplication.getMenuDirPath();

            //有可能menuLocalPath为空值,那么取本地目录下的第一个文件
            if (StringUtils.isEmpty(application.getMenuLocalPath())) {
                File file = new File(menuDirPath);
                if (file.exists() && file.isDirectory() && file.listFiles().length > 0) {
                    File firstFile = file.listFiles()[0];
                    ARouter.getInstance().build("/runtime/adapter_act")
                            .withParcelable("application", application)
                            .withString("path", firstFile.getAbsolutePath())
                            .navigation();
                }
            } else {
                // With a local path the directory and the config path go as separate extras, not
                // joined.
                ARouter.getInstance().build("/runtime/adapter_act")
                        .withParcelable("application", application)
                        .withString("path", tApplication.getMenuDirPath())
                        .withString("config_path", application.getMenuLocalPath())
                        .navigation();
            }


            LogUtils.e(TAG, menuDirPath + "====");
        }

    }

    protected boolean hasOldVersion(String menuId) {
        // True whenever any row for the menu id exists, whatever its version.
        return cacheAppMap.get(menuId) != null;
    }

    protected boolean hasNewApp() {
        return false;
    }

    private void showDialog(Application application, boolean showProgress) {
        boolean hasOldVersion = hasOldVersion(application.getMenuId());
        // No cached row means a first download, so the title and button read "new app" /
        // "download"; otherwise "new version" / "update now".
        String title = !hasOldVersion ? Utils.getString(R.string.base_find_new_submenu) : Utils.getString(R.string.base_find_new_version);
        String ok = !hasOldVersion ? Utils.getString(R.string.base_download) : Utils.getString(R.string.base_update_now);//无旧版本，按钮为下载，否则为立即更新

        // A force-update flag of "1" also adds an important-tip line and passes no cancel text.
        int image = "1".equals(application.getForceUpdateFlag()) ? R.drawable.base_submenu_force : R.drawable.base_submenu_unforce;

        new Image4Dialog
                .Builder()
                .setMainImage(image)
                .setTitle(title)
                .setImportTip("1".equals(application.getForceUpdateFlag()) ? Utils.getString(R.string.base_force_update_app) : null)//强制更新，提示信息
                .setContent(application.getVersionDesc())
                .setCancelText(!"1".equals(application.getForceUpdateFlag()) ? Utils.getString(R.string.base_do_later) : null)
                .setCancelTextColor(R.color.text_dark_gray)
                .setOkTextColor(getPageColor())
                .setOKText(ok)
                .setOnCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel first tries to open the installed version, then dismisses; OK
                        // dismisses first and then starts the download.
                        cancel(application);
                        dialog.dismiss();
                    }
                })
                .setOnOKListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        update(application, showProgress);
                    }
                })
                .build(this)
                .show();
    }

    protected int getPageColor() {
        return 0;
    }

    private void cancel(Application application) {
        // A forced update or an unmatched type opens nothing on cancel; otherwise the existing
        // local copy opens.
        if (!"1".equals(application.getForceUpdateFlag()) && "local".equals(application.getMenuType().toLowerCase())) {
            openOfflineApp(application);
        } else if (!"1".equals(application.getForceUpdateFlag()) && "react".equals(application.getMenuType().toLowerCase())) {
            openReactNativeApp(application);
        } else if (!"1".equals(application.getForceUpdateFlag()) && "cloud".equals(application.getMenuType().toLowerCase())) {
            openCloudAdapterApp(application);
        }
    }

    private void update(Application application, boolean showProgress) {
        // Without a download URL there is nothing to fetch, so neither the service nor the
        // progress view starts.
        if (application.getMenuResource() == null) {
            return;
        }

        if (showProgress) {
            //显示浮动进度条
            showFloatProgress(application);
        }

        // One Intent object is reused, so each call overwrites the previous extras before
        // startService.
        Intent downloadIntent = getDownloadIntent();
        downloadIntent.putExtra(AppDownloadService.EXTRA_APP, application);
        downloadIntent.putExtra(AppDownloadService.EXTRA_ACTION, AppDownloadService.ACTION_START);
        startService(downloadIntent);


        // Posting progress 0 right away makes the new floating view show its initial state through
        // updateFloatProgressStatus.
        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, application.getMenuResource(), 0));
    }

    private void showFloatProgress(Application application) {
        FrameLayout decorView = findViewById(android.R.id.content);
        FloatDownloadProgressView floatDownloadProgressView = new FloatDownloadProgressView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = Utils.getDimen(R.dimen.dp_80);
        layoutParams.leftMargin = Utils.getDimen(R.dimen.dp_12);
        layoutParams.rightMargin = Utils.getDimen(R.dimen.dp_12);

        // The tag links this view to later AppDownloadEvents, which carry the same menu resource
        // URL.
        floatDownloadProgressView.setTag(application.getMenuResource());

        decorView.addView(floatDownloadProgressView, layoutParams);

        //避免事件透传
        floatDownloadProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        floatDownloadProgressView.setTvTip(application.getMenuName() + Utils.getString(R.string.base_app_downloading));

        // The start and pause buttons each send the same application with a different action to
        // the download service.
        floatDownloadProgressView.setClickListener(new FloatDownloadProgressView.ClickListener() {
            @Override
            public void onStartClick(View v) {
                Intent downloadIntent = getDownloadIntent();
                downloadIntent.putExtra(AppDownloadService.EXTRA_APP, application);
                downloadIntent.putExtra(AppDownloadService.EXTRA_ACTION, AppDownloadService.ACTION_START);
                startService(downloadIntent);
            }

            @Override
            public void onPauseClick(View v) {
                Intent downloadIntent = getDownloadIntent();
                downloadIntent.putExtra(AppDownloadService.EXTRA_APP, application);
                downloadIntent.putExtra(AppDownloadService.EXTRA_ACTION, AppDownloadService.ACTION_PAUSE);
                startService(downloadIntent);
            }
        });
    }

    private Intent getDownloadIntent() {
        if (downloadIntent == null) {
            downloadIntent = new Intent(this, AppDownloadService.class);
        }

        return downloadIntent;
    }

    public boolean needUpdate(Application application) {
        // Online entries have nothing downloaded, so they never need an update.
        if ("online".equals(application.getMenuType().toLowerCase())) {
            return false;
        }

        TApplication tApplication = cacheAppMap.get(application.getMenuId());

        if (tApplication == null) {
            return true;
        }

        // An empty stored version or any difference counts as an update, even a lower version:
        // stored "1.2" with offered "1.3" returns true, as does "1.3" with "1.2".
        if (StringUtils.isEmpty(tApplication.getMenuVersion()) || !tApplication.getMenuVersion().equals(application.getMenuVersion())) {
            return true;
        }

        return false;

    }

    /**
     * @return 应用是否有更新，或有新应用
     */
    protected boolean isNewApp(Application application) {
        if ("online".equals(application.getMenuType().toLowerCase())) {//在线应用，newestMenuFlag：是否有新应用
            return 1 == application.getNewestMenuFlag();
        } else {
            // The two "more" menu types report hasNewApp, which is false unless a subclass
            // overrides it; all other types use newestMenuFlag.
            if ("application_type_more".equals(application.getMenuType().toLowerCase()) || "application_type_more_2".equals(application.getMenuType().toLowerCase())) {//更多菜单
                return hasNewApp();
            } else {//本地应用，newestMenuFlag：是否有版本更新
                return 1 == application.getNewestMenuFlag();
            }

        }
    }


    private void initCacheAppMap() {
        cacheAppMap.clear();
        // Reloads every stored row; if several rows share a menu id, the last one listed wins.
        List<TApplication> list = applicationDao.queryBuilder().list();

        for (TApplication tApplication : list) {
            cacheAppMap.put(tApplication.getMenuId(), tApplication);
        }
    }

    @Override
    protected P getPresenter() {
        // An unchecked cast, needed because the class extends BaseActivity as a raw type; it holds
        // as long as createPresenter returns a P.
        return (P) super.getPresenter();
    }
}
