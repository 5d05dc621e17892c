package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;

import java.util.ArrayList;

/**
 * The screens that edit one part of the profile (a field, the region, the organisations); each
 * hears the answers it asked for.
 */
public interface IProfileActivity extends IBaseActivity {

    default void onUpdateKeyValue(boolean isSuccess, String key, String value, String errorMsg) {
    }

    default void onRegions(boolean isSuccess, ArrayList<Region> regions, String errorMsg) {
    }

    default void onTenants(boolean isSuccess, ArrayList<TenantUserInfo> tenantUserInfos, String errorMsg) {
    }
}
