/*
 * Walks the region tree one level at a time. Each load asks the presenter for the children of a
 * parent id, and onRegions replaces all rows with them. mParents acts as a stack of the ids opened
 * so far, so back reloads the level above. A tap on a leaf saves its id as the "regionId" profile
 * field and, once the server confirms, returns the chosen region.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;

import com.zennomex.baselibrary.bean.Region;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * Picks a region level by level (country, province, city or district) and saves the last one as
 * the user's region; hands back "regionId" and "region" (its path name). Back goes up a level.
 */
public class RegionSelectActivity extends ProfileEditActivity {

    /**
     * Ids of the opened regions, root first. The last entry is the parent of the level on screen,
     * and an empty stack means the top level.
     */
    private final ArrayList<String> mParents = new ArrayList<>();
    private Region mChosen;

    public static void startActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RegionSelectActivity.class), 6);
    }

    @Override
    protected int titleRes() {
        return R.string.contact_select_region;
    }

    @Override
    protected void init() {
        // An empty parent id loads the top level.
        load("");
    }

    private void load(String parentId) {
        showLoading();
        getPresenter().getRegions(parentId);
    }

    @Override
    public void onRegions(boolean isSuccess, ArrayList<Region> regions, String errorMsg) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        lytRows.removeAllViews();
        for (Region region : regions) {
            addRow(region.getRegionName(), null, v -> {
                if (region.isHasChildren()) {
                    // The id is pushed so that onBackPressedSupport can step back to the level
                    // above this one.
                    mParents.add(region.getRegionId());
                    load(region.getRegionId());
                } else {
                    // The choice is kept because onUpdateKeyValue reads the id and path name from
                    // it, not from the answer.
                    mChosen = region;
                    showLoading();
                    getPresenter().updateKeyValue("regionId", region.getRegionId());
                }
            });
        }
    }

    @Override
    public void onUpdateKeyValue(boolean isSuccess, String key, String value, String errorMsg) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("regionId", mChosen.getRegionId()).putExtra("region", mChosen.getRegionPathName()));
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        if (mParents.isEmpty()) {
            super.onBackPressedSupport();
            return;
        }
        mParents.remove(mParents.size() - 1);
        // For example, with [A, B] back pops B and reloads A's children; with [A] it pops A and
        // reloads the top level with an empty string.
        load(mParents.isEmpty() ? "" : mParents.get(mParents.size() - 1));
    }
}
