package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * 发起群聊: the selected members and a group name; creating makes the group in the IM and opens its
 * conversation.
 */
public class GroupCreateActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_GROUP_NAME = "groupName";
    private static final String EXTRA_EMPLOYEES = "employees";

    private ArrayList<UnitInfo.Employee> employees;
    private EditText etGroupName;

    /**
     * title and groupName may be null (the page's own title, an empty name); with requestCode > 0
     * the caller gets RESULT_OK with the group's id ("groupId") once it is made.
     */
    public static void startActivity(Activity activity, String title, String groupName,
                                     ArrayList<UnitInfo.Employee> employees, int requestCode) {
        Intent intent = new Intent(activity, GroupCreateActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_GROUP_NAME, groupName)
                .putExtra(EXTRA_EMPLOYEES, employees);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.im_activity_group_create;
    }

    @Override
    protected com.zennomex.baselibrary.activity.BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected com.zennomex.baselibrary.activity.IBaseActivity createView() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindView(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(
                StringUtils.isEmpty(title) ? getString(R.string.im_group_create) : title);
        employees = (ArrayList<UnitInfo.Employee>) getIntent().getSerializableExtra(EXTRA_EMPLOYEES);
        if (employees == null) {
            employees = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (UnitInfo.Employee employee : employees) {
            names.add(employee.getName());
        }
        ((TextView) findViewById(R.id.tv_group_members)).setText(
                getString(R.string.im_group_members, names.size(), String.join("、", names)));
        etGroupName = findViewById(R.id.et_group_name);
        etGroupName.setText(getIntent().getStringExtra(EXTRA_GROUP_NAME));
        findViewById(R.id.btn_group_create).setOnClickListener(v -> createGroup());
    }

    private void createGroup() {
        String name = etGroupName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast(getString(R.string.im_group_name_empty));
            return;
        }
        ArrayList<String> members = new ArrayList<>();
        for (UnitInfo.Employee employee : employees) {
            if (!StringUtils.isEmpty(employee.getUserId())) {
                members.add(employee.getUserId());
            }
        }
        showLoading();
        HandIM.getInstance().createGroup(name, members, new ResultCallback() {
            @Override
            public void onSuccess(int resultCode, Object groupId) {
                dismissLoading();
                HandIM.getInstance().startConversation(GroupCreateActivity.this, (String) groupId, name,
                        HandIM.TYPE_GROUP, null);
                setResult(RESULT_OK, new Intent().putExtra("groupId", (String) groupId));
                finish();
            }

            @Override
            public void onError(int resultCode, String msg) {
                dismissLoading();
                Toast(msg);
            }
        });
    }
}
