/*
 * Gives BaseAppFragment a new BaseApplicationPresenter and uses the fragment itself as that
 * presenter's view, so every subclass must implement IBaseApplicationFragment. Organisation
 * switches and reloads go straight to the shared AppCenter, and the presenter passes the results
 * back.
 */
package com.zennomex.applicationsb.fragment;

import android.os.Bundle;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.presenter.BaseApplicationPresenter;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.fragment.BaseAppFragment;

import java.util.ArrayList;

/**
 * The app-centre page's base: its presenter (fed by AppCenter), the organisation switch and the
 * reload. The page itself is the presenter's view.
 */
public abstract class BaseApplicationFragment extends BaseAppFragment<BaseApplicationPresenter, IBaseApplicationFragment> {

    @Override
    protected BaseApplicationPresenter createPresenter() {
        return new BaseApplicationPresenter();
    }

    @Override
    protected IBaseApplicationFragment createView() {
        // If a subclass does not implement IBaseApplicationFragment, this cast throws
        // ClassCastException.
        return (IBaseApplicationFragment) this;
    }

    /**
     * Empty here, so subclasses bind their own views.
     */
    @Override
    protected void onBindView(Bundle savedInstanceState) {
    }

    protected void setMasterOrganization(String organizationId) {
        AppCenter.getInstance().setMasterOrganization(organizationId);
    }

    protected void refresh() {
        AppCenter.getInstance().refresh();
    }

    /**
     * Empty default that pages override to show banners.
     */
    public void onBannerList(ArrayList<Banner> banners) {
    }
}
