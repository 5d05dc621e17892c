/*
 * Pages the same list in the same way as its parent adapter, but shows each page as a
 * CommonAppFragment2.
 */
package com.zennomex.applicationsb.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennomex.applicationsb.fragment.CommonAppFragment2;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

public class CommonAppPagerAdapter2 extends CommonAppPagerAdapter {

    public CommonAppPagerAdapter2(Context context, FragmentManager fm, ArrayList<Application> applications, CommonAppView.LayoutConfig layoutConfig) {
        super(context, fm, applications, layoutConfig);
    }

    @Override
    protected Fragment getItem(int position) {
        // Each page gets the layout config and a copy of its slice of the list, as in the parent
        // adapter.
        CommonAppFragment2 fragment = CommonAppFragment2.newInstance(layoutConfig);
        fragment.onApplicationUpdate(page(position));
        return fragment;
    }
}
