package com.zennomex.applicationsb.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennomex.applicationsb.fragment.CommonAppFragment2;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

/**
 * The pages of the top-apps pager: perLineCount x lineNum apps a page, each a
 * CommonAppFragment2 (one line). The list is refilled in place by its owner; a notify rebuilds the pages.
 */
public class CommonAppPagerAdapter2 extends FragmentStatePagerAdapter {

    private final ArrayList<Application> applications;
    private final CommonAppView.LayoutConfig layoutConfig;

    public CommonAppPagerAdapter2(Context context, FragmentManager fm, ArrayList<Application> applications, CommonAppView.LayoutConfig layoutConfig) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.applications = applications;
        this.layoutConfig = layoutConfig;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        CommonAppFragment2 fragment = CommonAppFragment2.newInstance(layoutConfig);
        fragment.onApplicationUpdate(CommonAppPagerAdapter.page(applications, layoutConfig, position));
        return fragment;
    }

    @Override
    public int getCount() {
        int size = CommonAppPagerAdapter.pageSize(layoutConfig);
        return (applications.size() + size - 1) / size;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
