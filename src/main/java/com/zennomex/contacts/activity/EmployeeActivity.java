/*
 * Shows one employee's details. The name from the launch extras appears at once; after the
 * presenter answers, label/value rows follow for organisation, unit, position, number, phone and
 * email. The lookup passes four extras (tenantId, employeeId, employeeNum and userId), and any of
 * them may be absent. The call button starts hidden and appears only when the answer has a phone
 * and the launch did not ask to hide it.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.bean.EmployeeDetail;
import com.zennomex.contacts.presenter.EmployeePresenter;

/**
 * An employee's card with a call button; as an ARouter page it takes the extras tenantId,
 * employeeId, employeeNum and userId.
 */
@Route(path = "/contact/employeedetail")
public class EmployeeActivity extends BaseActivity<EmployeePresenter, IEmployeeActivity> implements IEmployeeActivity {

    /**
     * A launch that lacks this extra reads it as false, so the call button may show.
     */
    private static final String EXTRA_HIDE_CALL = "hideCall";
    private TextView tvName;
    private LinearLayout lytRows;
    private View tvCall;

    /**
     * This launcher does not set employeeNum, so the lookup reads it as null.
     */
    public static void startActivity(Activity activity, String userId, String tenantId, String employeeId, String name, boolean hideCall) {
        Intent intent = new Intent(activity, EmployeeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("tenantId", tenantId);
        intent.putExtra("employeeId", employeeId);
        intent.putExtra("name", name);
        intent.putExtra(EXTRA_HIDE_CALL, hideCall);
        activity.startActivity(intent);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_employee_detail));
        tvName = findViewById(R.id.tv_name);
        lytRows = findViewById(R.id.lyt_rows);
        tvCall = findViewById(R.id.tv_call);
        // The button stays hidden until onEmployee knows whether a phone exists, so no dial can
        // start before the data arrives.
        tvCall.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The passed name shows right away and is replaced by the server's name on success.
        tvName.setText(intent.getStringExtra("name"));
        showLoading();
        getPresenter().getEmployee(intent.getStringExtra("tenantId"), intent.getStringExtra("employeeId"),
                intent.getStringExtra("employeeNum"), intent.getStringExtra("userId"));
    }

    @Override
    public void onEmployee(boolean isSuccess, EmployeeDetail employee, String errorMessage) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMessage);
            return;
        }
        tvName.setText(employee.getName());
        // Rows are cleared first so that a repeated answer does not append a second set.
        lytRows.removeAllViews();
        addRow(R.string.contact_organization, employee.getTenantName());
        addRow(R.string.contact_unit, employee.getUnitName());
        addRow(R.string.contact_position, employee.getPosition());
        addRow(R.string.contact_employee_num, employee.getEmployeeNum());
        addRow(R.string.contact_phone, employee.getPhone());
        addRow(R.string.contact_email, employee.getEmail());
        // Both conditions must hold. For example, phone "12345" with hideCall false shows the
        // button, while an empty phone or hideCall true hides it.
        boolean canCall = !StringUtils.isEmpty(employee.getPhone()) && !getIntent().getBooleanExtra(EXTRA_HIDE_CALL, false);
        tvCall.setVisibility(canCall ? View.VISIBLE : View.GONE);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed.
        tvCall.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + employee.getPhone()))));
    }

    private void addRow(int label, String value) {
        View row = LayoutInflater.from(this).inflate(R.layout.contact_item_label_value, lytRows, false);
        ((TextView) row.findViewById(R.id.tv_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_value)).setText(value);
        lytRows.addView(row);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_employee;
    }

    @Override
    protected EmployeePresenter createPresenter() {
        return new EmployeePresenter();
    }

    @Override
    protected IEmployeeActivity createView() {
        return this;
    }
}
