package com.zennomex.applicationsb.widget;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

/**
 * A card with the apps that are not among the common ones, in a pager like the common apps.
 */
public class OtherAppView extends CommonAppView {

    public OtherAppView(Context context) {
        super(context);
    }

    @Override
    public void setFragmentManager(FragmentManager manager) {
        super.setFragmentManager(manager);
    }

    public void updateOtherApps(ArrayList<Application> applications) {
        updateCommonAppList(applications);
    }
}
