/*
 * Same paging view as CommonAppView, but with its own layout, view ids and CommonAppPagerAdapter2.
 * It reuses CommonAppView.LayoutConfig with one row per page. setFragmentManager must be called
 * before updateCommonAppList, which refills the shared list in place and updates the pager and
 * indicator.
 */
package com.zennomex.applicationsb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.adapter.CommonAppPagerAdapter2;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.IndicatorView;

import java.util.ArrayList;

public class CommonAppView2 extends RelativeLayout {
    private static final String TAG = "CommonAppView";

    private View rootView;

    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private CommonAppPagerAdapter2 mCommonPageAdapter;
    private ArrayList<Application> mCommonApps = new ArrayList<>();
    private CommonAppView.LayoutConfig mLayoutConfig;

    public CommonAppView2(Context context) {
        this(context, null);
    }

    public CommonAppView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAppView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.app_card_common_apps2, this);
        init();
    }

    private void init() {
        mViewPager = rootView.findViewById(R.id.vp_pager2);
        mIndicatorView = rootView.findViewById(R.id.indicatorView2);
        mIndicatorView.setUpWithViewPager(mViewPager);
        float fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
        // 4 apps per row, or 3 once the font scale is above 1.2; for example 1.2 gives 4 and 1.3
        // gives 3.
        int perLineCount = fontSizeScale > 1.2f ? 3 : 4;

        mLayoutConfig = new CommonAppView.LayoutConfig(CommonAppView.LayoutConfig.ORIENTATION_VERTICAL, perLineCount, 1);
    }

    public void setFragmentManager(FragmentManager manager) {
        // The adapter receives the same mCommonApps instance that updateCommonAppList later clears
        // and refills.
        mCommonPageAdapter = new CommonAppPagerAdapter2(getContext(), manager, mCommonApps, mLayoutConfig);
        mViewPager.setAdapter(mCommonPageAdapter);
    }

    public void updateCommonAppList(ArrayList<Application> data) {
        mCommonApps.clear();
        mCommonApps.addAll(data);
        mCommonPageAdapter.notifyDataSetChanged();

        // The pager resets to page 0 only when there are pages, and the dot count below follows
        // the adapter's page count.
        if (mCommonPageAdapter.getCount() != 0) {
            mViewPager.setCurrentItem(0);
        }

        mIndicatorView.setNum(mCommonPageAdapter.getCount());
    }
}
