/*
 * Callback carrying the loaded employee, or a failure with its error message.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.contacts.bean.EmployeeDetail;

public interface IEmployeeActivity extends IBaseActivity {

    void onEmployee(boolean isSuccess, EmployeeDetail employee, String errorMessage);
}
