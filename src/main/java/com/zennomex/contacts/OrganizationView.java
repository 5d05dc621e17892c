package com.zennomex.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.TenantUserInfo;

/**
 * One organisation of the user: its name, the user's name and position there, marks for the
 * master organisation and for one not joined yet, and a bottom border.
 */
public class OrganizationView extends LinearLayout {

    private final View vBorder;

    public OrganizationView(Context context, TenantUserInfo tenantUserInfo) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.contact_view_organization, this, true);
        ((TextView) findViewById(R.id.tv_tenant_name)).setText(tenantUserInfo.getTenantName());
        String position = tenantUserInfo.getMasterPosition();
        ((TextView) findViewById(R.id.tv_employee)).setText(tenantUserInfo.getEmployeeName()
                + (position == null || position.isEmpty() ? "" : " · " + position));
        findViewById(R.id.tv_master).setVisibility(tenantUserInfo.getMasterOrganization() == 1 ? VISIBLE : GONE);
        findViewById(R.id.tv_not_joined).setVisibility("Y".equals(tenantUserInfo.getHaveJoin()) ? GONE : VISIBLE);
        vBorder = findViewById(R.id.v_border);
    }

    public void setBorderVisible(boolean visible) {
        vBorder.setVisibility(visible ? VISIBLE : GONE);
    }
}
