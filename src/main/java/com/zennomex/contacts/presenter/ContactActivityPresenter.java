/*
 * Loads one unit of a tenant and flattens it into adapter rows. getUnitInfo parses the answer into
 * a UnitInfo on the io thread and hands it, or the error text, to the view while it is attached.
 * getUnitEmployees turns a UnitInfo into the rows UnitEmployeeAdapter renders.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IContactActivity;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

import java.util.ArrayList;

public class ContactActivityPresenter extends BasePresenter<IContactActivity> {

    /**
     * Loads one unit of the tenant; an empty unitId loads the tenant's root unit.
     */
    public void getUnitInfo(String tenantId, String unitId) {
        ApiService api = RetrofitClient.getInstance().getService(ApiService.class);
        // A null unitId is treated like an empty one, so it loads the root unit.
        compositeDisposable.add(Answers.call(api.getUnitInfo(tenantId, unitId == null ? "" : unitId), a -> Answers.of(a, UnitInfo.class))
                .subscribe(info -> {
                    if (view != null) {
                        view.onUnitInfo(true, info, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onUnitInfo(false, null, Answers.message(throwable));
                    }
                }));
    }

    /**
     * The rows of a unit: its sub-units first, then its employees.
     */
    public ArrayList<UnitEmployee> getUnitEmployees(UnitInfo unitInfo) {
        ArrayList<UnitEmployee> rows = new ArrayList<>();
        // Two sub-units and three employees give five rows, with the units at positions 0 and 1.
        for (ContactMain.Unit unit : unitInfo.getUnits()) {
            rows.add(new UnitEmployee(unit));
        }
        for (UnitInfo.Employee employee : unitInfo.getEmployees()) {
            rows.add(new UnitEmployee(employee));
        }
        return rows;
    }
}
