package com.zennomex.baselibrary.activity;

import androidx.fragment.app.Fragment;

public interface IBaseHomeActivity {

    interface OnTenantChangeListener {
        void onTenantChange(String tenantId, String tenantName);
    }

    void updateAppTheme(String organizationId);

    void setCurrentTenant(String tenantId, String corpName);

    /**
     * The result of the request that the fragment is about to start from this activity goes back
     * to that fragment.
     */
    void requestResult(int requestCode, Fragment fragment);

    void addTenantChangeListener(OnTenantChangeListener listener);

    void removeTenantChangeListener(OnTenantChangeListener listener);

    void setTabBarVisible(boolean visible);

    /**
     * Shows count on the tab at index; 0 hides the badge.
     */
    void setBadgeViewCount(int index, int count);
}
