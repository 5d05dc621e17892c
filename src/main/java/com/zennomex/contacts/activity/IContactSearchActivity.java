/*
 * Callbacks for the search screen: the employees found for a keyword and unit filter, and the unit
 * groups that fill the filter dialog, each with an error message on failure.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.widget.FilterDialog;
import com.zennomex.contacts.bean.EmployeeDetail;

import java.util.ArrayList;

public interface IContactSearchActivity extends IBaseActivity {

    void onSearch(boolean isSuccess, ArrayList<EmployeeDetail> employees, String errorMessage);

    void onFilterGroups(boolean isSuccess, ArrayList<FilterDialog.Group> groups, String errorMessage);
}
