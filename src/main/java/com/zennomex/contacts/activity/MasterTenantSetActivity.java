/*
 * Lists only the joined organisations from the launch extras and marks the current master. Tapping
 * one asks the presenter to make it master, and a successful onTenants answer ends the screen with
 * the refreshed list.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * Chooses the master organisation among the joined ones; hands back the organisations as the
 * server then has them under "tenantUserInfos" (the key MineActivity reads for this result).
 */
public class MasterTenantSetActivity extends ProfileEditActivity {

    public static void startActivity(Activity activity, ArrayList<TenantUserInfo> tenantUserInfos) {
        Intent intent = new Intent(activity, MasterTenantSetActivity.class);
        intent.putParcelableArrayListExtra("tenantUserInfos", tenantUserInfos);
        // The caller must check request code 7 in onActivityResult to pick up this result.
        activity.startActivityForResult(intent, 7);
    }

    @Override
    protected int titleRes() {
        return R.string.contact_master_tenant_set;
    }

    @Override
    protected void init() {
        ArrayList<TenantUserInfo> tenants = getIntent().getParcelableArrayListExtra("tenantUserInfos");
        for (TenantUserInfo tenant : tenants) {
            // Organisations whose haveJoin is anything but "Y" get no row and so cannot be chosen.
            if ("Y".equals(tenant.getHaveJoin())) {
                // A masterOrganization of 1 marks the current master; any other value leaves the
                // value text empty.
                addRow(tenant.getTenantName(), tenant.getMasterOrganization() == 1 ? getString(R.string.contact_master) : "", v -> {
                    showLoading();
                    getPresenter().setMasterTenant(tenant.getTenantId());
                });
            }
        }
    }

    @Override
    public void onTenants(boolean isSuccess, ArrayList<TenantUserInfo> tenantUserInfos, String errorMsg) {
        dismissLoading();
        // On failure, only a toast shows and the screen stays open for another try.
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("tenantUserInfos", tenantUserInfos));
        finish();
    }
}
