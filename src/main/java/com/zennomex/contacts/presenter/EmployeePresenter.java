/*
 * Fetches one employee's details for the employee screen. It parses the answer into an
 * EmployeeDetail on the io thread and passes it, or the error text from Answers.message, to the
 * view if it is still attached.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IEmployeeActivity;
import com.zennomex.contacts.bean.EmployeeDetail;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

public class EmployeePresenter extends BasePresenter<IEmployeeActivity> {

    /**
     * The employee of the tenant named by employeeId, else employeeNum, else userId.
     */
    public void getEmployee(String tenantId, String employeeId, String employeeNum, String userId) {
        ApiService api = RetrofitClient.getInstance().getService(ApiService.class);
        // All three ids go out on every call, except that Retrofit leaves null ones out of the
        // query; the server picks which id names the employee.
        compositeDisposable.add(Answers.call(api.getEmployee(tenantId, employeeId, employeeNum, userId), a -> Answers.of(a, EmployeeDetail.class))
                .subscribe(employee -> {
                    if (view != null) {
                        view.onEmployee(true, employee, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onEmployee(false, null, Answers.message(throwable));
                    }
                }));
    }
}
