/*
 * Base for fragment pager adapters that keeps a Context for subclasses and lets only the current
 * page's fragment reach the resumed state.
 */
package com.zennomex.baselibrary.adpter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected final Context mContext;

    public BaseFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }
}
