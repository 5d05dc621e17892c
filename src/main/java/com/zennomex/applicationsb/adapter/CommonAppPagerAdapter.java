/*
 * Splits one list of apps into pages of perLineCount times lineNum apps and shows each page as a
 * CommonAppFragment in a ViewPager. Pages are added and removed through a single fragment
 * transaction, opened by the first instantiate or destroy of an update pass and committed in
 * finishUpdate. getItemPosition answers POSITION_NONE for every page, so a notify throws away all
 * pages and builds them again from the list's current content.
 */
package com.zennomex.applicationsb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.zennomex.applicationsb.fragment.CommonAppFragment;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

/**
 * The pages of the common-apps pager: perLineCount x lineNum apps a page, each a
 * CommonAppFragment. The list is refilled in place by its owner; a notify builds new pages from
 * it (no page keeps the list it had before).
 */
public class CommonAppPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    protected final ArrayList<Application> applications;
    protected final CommonAppView.LayoutConfig layoutConfig;
    /**
     * Open only between the first instantiateItem or destroyItem of a pass and finishUpdate, which
     * commits it and sets it back to null.
     */
    private FragmentTransaction transaction;

    public CommonAppPagerAdapter(Context context, FragmentManager fm, ArrayList<Application> applications, CommonAppView.LayoutConfig layoutConfig) {
        this.fragmentManager = fm;
        this.applications = applications;
        this.layoutConfig = layoutConfig;
    }

    protected ArrayList<Application> page(int position) {
        // Max(1, ...) keeps a zero config from dividing by zero in getCount. Example: 4 per line,
        // 2 lines gives 8; with 13 apps page 1 copies indices 8 to 12, i.e. 5 apps.
        int size = Math.max(1, layoutConfig.getPerLineCount() * layoutConfig.getLineNum());
        // The sub list is copied so a page does not change when the owner refills the list in
        // place.
        return new ArrayList<>(applications.subList(position * size, Math.min(applications.size(), (position + 1) * size)));
    }

    protected Fragment getItem(int position) {
        CommonAppFragment fragment = CommonAppFragment.newInstance(layoutConfig);
        fragment.onApplicationUpdate(page(position));
        return fragment;
    }

    @Override
    public int getCount() {
        int size = Math.max(1, layoutConfig.getPerLineCount() * layoutConfig.getLineNum());
        // Ceiling division: 13 apps at 8 a page gives (13 + 7) / 8 = 2 pages; an empty list gives
        // 0 pages.
        return (applications.size() + size - 1) / size;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            // Committing now makes the fragments' views exist before the pager calls
            // isViewFromObject, and allowing state loss keeps the commit from throwing after state
            // was saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A fragment's view is null until its transaction has run, so the pager matches pages only
        // after finishUpdate.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answering POSITION_NONE makes the pager destroy every page on notifyDataSetChanged and
        // call instantiateItem again for each.
        return POSITION_NONE;
    }
}
