/*
 * Builds a group chat from an editable member list and a name. The list starts from the employees
 * extra. The user changes it through a tick dialog, which is filled by walking the current
 * organisation's units on the server, and showMembers redraws the member line after each change.
 * Creating calls HandIM.createGroup with the members' user ids, then opens the new group's
 * conversation, sets the result and closes.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.messages.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 发起群聊: the members (those handed in, and colleagues chosen on the member line) and a group
 * name; creating makes the group in the IM and opens its conversation.
 */
public class GroupCreateActivity extends BaseActivity {

    /**
     * Intent extra keys shared by startActivity and onBindView.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_GROUP_NAME = "groupName";
    private static final String EXTRA_EMPLOYEES = "employees";

    /**
     * The current members, never null after onBindView. The dialog edits this list in place, and
     * createGroup reads the user ids from it.
     */
    private ArrayList<UnitInfo.Employee> employees;
    private EditText etGroupName;

    /**
     * title and groupName may be null (the page's own title, an empty name); with requestCode > 0
     * the caller gets RESULT_OK with the group's id ("groupId") once it is made.
     */
    public static void startActivity(Activity activity, String title, String groupName,
                                     ArrayList<UnitInfo.Employee> employees, int requestCode) {
        // An ArrayList extra travels as a Serializable, which onBindView casts back.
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
        // The cast is unchecked. A missing extra leaves an empty list, so the later loops always
        // have a list to walk.
        employees = (ArrayList<UnitInfo.Employee>) getIntent().getSerializableExtra(EXTRA_EMPLOYEES);
        if (employees == null) {
            employees = new ArrayList<>();
        }
        showMembers();
        findViewById(R.id.tv_group_members).setOnClickListener(v -> chooseMembers());
        etGroupName = findViewById(R.id.et_group_name);
        etGroupName.setText(getIntent().getStringExtra(EXTRA_GROUP_NAME));
        findViewById(R.id.btn_group_create).setOnClickListener(v -> createGroup());
    }

    private void showMembers() {
        // The member line gets the count and the names joined by 、; for example, members A and B
        // give 2 and A、B.
        ArrayList<String> names = new ArrayList<>();
        for (UnitInfo.Employee employee : employees) {
            names.add(employee.getName());
        }
        ((TextView) findViewById(R.id.tv_group_members)).setText(
                getString(R.string.im_group_members, names.size(), String.join("、", names)));
    }

    /**
     * The colleagues with an account in the current organisation, from its contacts unit by unit;
     * ticking one adds it to the members, unticking removes it.
     */
    private void chooseMembers() {
        Organization organization = AppCenter.getInstance().getCurrentOrganization();
        if (organization == null) {
            return;
        }
        // Own user id, taken from the user_info config entry, which must hold a UserInfo. It is
        // used to leave the user out of the choices.
        String self = ((UserInfo) Hippius.getConfig("user_info")).getUserId();
        showLoading();
        // Starts the walk with an empty unit id and keeps only employees whose user id is set and
        // is not one's own. It collects them into one list on the io thread, then shows the dialog
        // on the main thread.
        employees(RetrofitClient.getInstance().getService(ApiService.class), organization.getOrganizationId(), "")
                .filter(employee -> !StringUtils.isEmpty(employee.getUserId()) && !employee.getUserId().equals(self))
                .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showColleagues, throwable -> {
                    dismissLoading();
                    Toast(Answers.message(throwable));
                });
    }

    /**
     * Depth-first walk in which concatMap fetches one unit at a time. For a unit with employees e1
     * and e2 and sub-units U1 and U2, the order is e1, e2, all of U1's tree, then all of U2's.
     */
    private static Observable<UnitInfo.Employee> employees(ApiService api, String tenantId, String unitId) {
        return api.getUnitInfo(tenantId, unitId).map(answer -> Answers.of(answer, UnitInfo.class))
                .flatMap(unit -> Observable.fromIterable(unit.getEmployees()).concatWith(Observable.fromIterable(unit.getUnits())
                        .concatMap(sub -> employees(api, tenantId, sub.getUnitId()))));
    }

    private void showColleagues(List<UnitInfo.Employee> colleagues) {
        dismissLoading();
        String[] names = new String[colleagues.size()];
        boolean[] chosen = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = colleagues.get(i).getName();
            // A colleague starts ticked when a member already has the same user id, so reopening
            // the dialog shows the current choice.
            chosen[i] = member(colleagues.get(i).getUserId()) != null;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_group_choose)
                .setMultiChoiceItems(names, chosen, (dialog, which, checked) -> {
                    // Removing the member with this user id first, then adding only when ticked,
                    // keeps repeated taps from listing a user twice.
                    employees.remove(member(colleagues.get(which).getUserId()));
                    if (checked) {
                        employees.add(colleagues.get(which));
                    }
                    showMembers();
                })
                .setPositiveButton(R.string.base_ok, null)
                .show();
    }

    /**
     * A linear match by user id. userId must not be null, which the colleague filter ensures for
     * every call from the dialog.
     */
    private UnitInfo.Employee member(String userId) {
        for (UnitInfo.Employee employee : employees) {
            if (userId.equals(employee.getUserId())) {
                return employee;
            }
        }
        return null;
    }

    private void createGroup() {
        String name = etGroupName.getText().toString().trim();
        // The name is trimmed first, so a name of blanks alone counts as empty.
        if (name.isEmpty()) {
            Toast(getString(R.string.im_group_name_empty));
            return;
        }
        // Members without a user id are left out, because the IM group is made from user ids.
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
