package com.zennomex.applicationsb.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennomex.applicationsb.fragment.CommonAppFragment;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

/**
 * The pages of the common-apps pager: perLineCount x lineNum apps a page, each a
 * CommonAppFragment. The list is refilled in place by its owner; a notify rebuilds the pages.
 */
public class CommonAppPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Application> applications;
    private final CommonAppView.LayoutConfig layoutConfig;

    public CommonAppPagerAdapter(Context context, FragmentManager fm, ArrayList<Application> applications, CommonAppView.LayoutConfig layoutConfig) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.applications = applications;
        this.layoutConfig = layoutConfig;
    }

    static int pageSize(CommonAppView.LayoutConfig config) {
        return Math.max(1, config.getPerLineCount() * config.getLineNum());
    }

    /**
     * The apps of page position.
     */
    static ArrayList<Application> page(ArrayList<Application> applications, CommonAppView.LayoutConfig config, int position) {
        int size = pageSize(config);
        return new ArrayList<>(applications.subList(position * size, Math.min(applications.size(), (position + 1) * size)));
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        CommonAppFragment fragment = CommonAppFragment.newInstance(layoutConfig);
        fragment.onApplicationUpdate(page(applications, layoutConfig, position));
        return fragment;
    }

    @Override
    public int getCount() {
        int size = pageSize(layoutConfig);
        return (applications.size() + size - 1) / size;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
