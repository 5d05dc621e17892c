/*
 * attachView registers a single AppListener with the AppCenter singleton and detachView removes
 * it, so the page gets catalogue callbacks only in between. Every relay and response handler
 * checks view for null first. Banner and ads requests run on the io scheduler, report on the main
 * thread, and are added to compositeDisposable from BasePresenter. Each request answers its page
 * with either data or an error call.
 */
package com.zennomex.applicationsb.presenter;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.applicationsb.fragment.IBaseApplicationFragment;
import com.zennomex.applicationsb.net.AppApiService;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app-centre page's presenter: hands AppCenter's catalogue to the page while attached, and
 * loads an organisation's banners and ads.
 */
public class BaseApplicationPresenter extends BasePresenter<IBaseApplicationFragment> {

    /**
     * One final instance, so the same object is added and removed. Only some callbacks are
     * overridden, and unread counts and hot apps fall to the interface's empty defaults.
     */
    private final AppListener appListener = new AppListener() {
        @Override
        public void onOrganizations(ArrayList<Organization> organizations, boolean isCache) {
            if (view != null) {
                view.onOrganizations(organizations, isCache);
            }
        }

        @Override
        public void onCommonApplications(ArrayList<Application> applications) {
            if (view != null) {
                view.onCommonApplications(applications);
            }
        }

        @Override
        public void onShortcutApplications(ArrayList<Application> applications, boolean isFirst) {
            if (view != null) {
                view.onShortcutApplications(applications, isFirst);
            }
        }

        @Override
        public void onMaintenanceInfo() {
            if (view != null) {
                view.onMaintenanceInfo();
            }
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.onComplete();
            }
        }

        @Override
        public void onError(int errorCode, String error) {
            if (view != null) {
                view.onError(errorCode, error);
            }
        }
    };

    /**
     * Looks the service up from RetrofitClient on each request instead of caching it in a field.
     */
    private AppApiService api() {
        return RetrofitClient.getInstance().getService(AppApiService.class);
    }

    @Override
    public void attachView(IBaseApplicationFragment view) {
        super.attachView(view);
        // Registration follows super.attachView, and detachView mirrors this order by removing the
        // listener before super.detachView.
        AppCenter.getInstance().addAppListener(appListener);
    }

    @Override
    public void detachView() {
        AppCenter.getInstance().removeAppListener(appListener);
        super.detachView();
    }

    public void getBannerOrSplash(String organizationId) {
        compositeDisposable.add(api().getBanners(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A response that arrives after detach is dropped without any callback.
                    if (view == null) {
                        return;
                    }
                    // A failed result and a success with null data both count as an error, so
                    // onBannerList never gets null.
                    if (result.isFailed() || result.getData() == null) {
                        view.onBannerError();
                    } else {
                        view.onBannerList(result.getData());
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onBannerError();
                    }
                }));
    }

    public void getAppAdsInfo(String organizationId) {
        compositeDisposable.add(api().getAds(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) {
                        // For example, a failed result gives ok = false, an empty list and the
                        // server message. A success with data gives ok = true and the data itself.
                        boolean ok = !result.isFailed() && result.getData() != null;
                        view.onAppAdsInfo(ok, ok ? result.getData() : new ArrayList<>(), result.getMessage());
                    }
                }, throwable -> {
                    if (view != null) {
                        // Network or parsing errors report the exception's message in place of a
                        // server message.
                        view.onAppAdsInfo(false, new ArrayList<>(), throwable.getMessage());
                    }
                }));
    }
}
