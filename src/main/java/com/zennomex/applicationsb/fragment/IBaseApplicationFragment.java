/*
 * The page-side calls that BaseApplicationPresenter makes: catalogue events passed on from
 * AppCenter, plus the results of the presenter's own banner and ads requests, delivered on the
 * main thread.
 */
package com.zennomex.applicationsb.fragment;

import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

public interface IBaseApplicationFragment extends IBaseFragment {

    void onOrganizations(ArrayList<Organization> organizations, boolean isCache);

    boolean isRefreshing();

    void onCommonApplications(ArrayList<Application> applications);

    void onShortcutApplications(ArrayList<Application> shortcuts, boolean isFirst);

    void onBannerList(ArrayList<Banner> banners);

    /**
     * On failure, ok is false and the list is empty, not null. message holds the server's or the
     * exception's message.
     */
    void onAppAdsInfo(boolean ok, ArrayList<AppAdsInfo2> appAdsInfo2, String message);

    void onComplete();

    void onError(int errorCode, String error);

    void onBannerError();

    void onMaintenanceInfo();
}
