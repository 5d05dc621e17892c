/*
 * Runs an employee search through the presenter, using the trimmed keyword and a comma-joined
 * string of unit ids, and shows the results in a RecyclerView. Two parallel lists back the screen:
 * mRows feeds the adapter, and mEmployees holds the same employees in the same order. Because of
 * that, a tapped position maps straight to the employee to open. The filter dialog is built once,
 * from groups fetched on first use, and each confirmed selection rewrites mUnitIds and searches
 * again.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.FilterDialog;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.adapter.UnitEmployeeAdapter;
import com.zennomex.contacts.bean.EmployeeDetail;
import com.zennomex.contacts.presenter.ContactSearchPresenter;

import java.util.ArrayList;

/**
 * Searches the employees of the user's organisations by name, number or phone; "筛选" narrows the
 * search to chosen units of the organisations. A row opens the employee.
 */
public class ContactSearchActivity extends BaseActivity<ContactSearchPresenter, IContactSearchActivity> implements IContactSearchActivity {

    private EditText edtKeyword;
    private EmptyView emptyView;
    /**
     * mRows and mEmployees must stay the same length and order; onSearch clears and refills both
     * together.
     */
    private final ArrayList<UnitEmployee> mRows = new ArrayList<>();
    private final ArrayList<EmployeeDetail> mEmployees = new ArrayList<>();
    private UnitEmployeeAdapter mAdapter;
    private FilterDialog mFilterDialog;
    /**
     * Holds the comma-separated unit ids from the last confirmed filter; it stays empty until a
     * filter is confirmed.
     */
    private String mUnitIds = "";

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ContactSearchActivity.class));
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_search));
        edtKeyword = findViewById(R.id.edt_keyword);
        emptyView = findViewById(R.id.empty_view);
        RecyclerView rcvList = findViewById(R.id.rcv_list);
        mAdapter = new UnitEmployeeAdapter(this, mRows);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(position -> {
            // Indexing mEmployees by the adapter position works because it mirrors mRows position
            // for position. Passing hideCall false lets the employee screen show its call button.
            EmployeeDetail employee = mEmployees.get(position);
            EmployeeActivity.startActivity(this, employee.getUserId(), employee.getTenantId(),
                    employee.getEmployeeId(), employee.getName(), false);
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        // Only the keyboard's search action triggers a search; other editor actions return false
        // so their default handling still runs.
        edtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_filter).setOnClickListener(v -> showFilter());
    }

    private void search() {
        showLoading();
        getPresenter().search(edtKeyword.getText().toString().trim(), mUnitIds);
    }

    private void showFilter() {
        // The first tap fetches the groups, and onFilterGroups then builds and shows the dialog.
        // Later taps reuse the same dialog and groups. If the fetch fails, the dialog stays null
        // and the next tap fetches again.
        if (mFilterDialog == null) {
            showLoading();
            getPresenter().getFilterGroups();
        } else {
            mFilterDialog.show(getSupportFragmentManager(), "filter");
        }
    }

    @Override
    public void onFilterGroups(boolean isSuccess, ArrayList<FilterDialog.Group> groups, String errorMessage) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMessage);
            return;
        }
        mFilterDialog = FilterDialog.newInstance();
        mFilterDialog.setGroups(groups);
        mFilterDialog.setFilterSelectedListener(selected -> {
            // Joins every selected item id across all groups with commas and no leading comma. For
            // example, items 3 and 7 in one group and 9 in another give "3,7,9". An empty
            // selection gives an empty string, which is then searched with.
            StringBuilder ids = new StringBuilder();
            for (FilterDialog.Group group : selected) {
                for (FilterDialog.Item item : group.getItems()) {
                    ids.append(ids.length() == 0 ? "" : ",").append(item.getItemId());
                }
            }
            mUnitIds = ids.toString();
            search();
        });
        mFilterDialog.show(getSupportFragmentManager(), "filter");
    }

    @Override
    public void onSearch(boolean isSuccess, ArrayList<EmployeeDetail> employees, String errorMessage) {
        dismissLoading();
        // Both lists are cleared even on failure, so an error leaves an empty list and the empty
        // view rather than old results.
        mEmployees.clear();
        mRows.clear();
        if (isSuccess) {
            mEmployees.addAll(employees);
            for (EmployeeDetail employee : employees) {
                mRows.add(new UnitEmployee(employee));
            }
        } else {
            Toast(errorMessage);
        }
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_search;
    }

    @Override
    protected ContactSearchPresenter createPresenter() {
        return new ContactSearchPresenter();
    }

    @Override
    protected IContactSearchActivity createView() {
        return this;
    }
}
