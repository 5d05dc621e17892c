/*
 * Shows one organisation, picked by index from the passed list, as fixed rows plus a joined or
 * not-joined row, with a join button only when not joined. Joining goes through the presenter. Its
 * onTenants answer replaces the whole list, finds the same organisation again by id, sets the new
 * list as the result and redraws. The screen stays open, and the caller receives the updated list
 * when it closes.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * One organisation of the user (the one at "index"): name, the user's name, number and position
 * there; an organisation the user was only invited to can be joined here, and the organisations
 * go back under "tenant_user_infos".
 */
public class TenantUserActivity extends ProfileEditActivity {

    private ArrayList<TenantUserInfo> mTenants;
    /**
     * Position of the shown organisation in mTenants; after each refresh it is found again by
     * tenant id.
     */
    private int mIndex;

    public static void startActivity(Activity activity, ArrayList<TenantUserInfo> tenantUserInfos, int index) {
        Intent intent = new Intent(activity, TenantUserActivity.class);
        intent.putParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS, tenantUserInfos);
        intent.putExtra("index", index);
        // The caller must check request code 1 in onActivityResult to pick up this result.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int titleRes() {
        return R.string.contact_organization;
    }

    @Override
    protected void init() {
        mTenants = getIntent().getParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS);
        mIndex = getIntent().getIntExtra("index", 0);
        show();
    }

    private void show() {
        TenantUserInfo tenant = mTenants.get(mIndex);
        boolean joined = "Y".equals(tenant.getHaveJoin());
        lytRows.removeAllViews();
        addRow(getString(R.string.contact_organization), tenant.getTenantName(), null);
        addRow(getString(R.string.contact_name), tenant.getEmployeeName(), null);
        addRow(getString(R.string.contact_employee_num), tenant.getEmployeeNum(), null);
        addRow(getString(R.string.contact_position), tenant.getMasterPosition(), null);
        // The label is empty and the status is the value, and a non-null value keeps the normal
        // row layout.
        addRow("", getString(joined ? R.string.contact_joined : R.string.contact_not_joined), null);
        if (joined) {
            tvAction.setVisibility(View.GONE);
        } else {
            showAction(R.string.contact_join, v -> {
                showLoading();
                getPresenter().joinTenant(tenant.getTenantId());
            });
        }
    }

    @Override
    public void onTenants(boolean isSuccess, ArrayList<TenantUserInfo> tenantUserInfos, String errorMsg) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        // The id is read before mTenants is swapped, because the old index only has meaning in the
        // old list.
        String tenantId = mTenants.get(mIndex).getTenantId();
        mTenants = tenantUserInfos;
        // If the id is not found in the new list, mIndex keeps its previous value.
        for (int i = 0; i < mTenants.size(); i++) {
            if (mTenants.get(i).getTenantId().equals(tenantId)) {
                mIndex = i;
            }
        }
        // The result is set without finishing, so the caller gets the refreshed list whenever the
        // user leaves.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS, mTenants));
        show();
    }
}
