/*
 * Backs the contact search. search sends a keyword and comma-separated unit ids and returns
 * EmployeeDetail results, while getFilterGroups builds the filter dialog's groups from the user's
 * tenants and units. Both parse on the io thread through Answers and report success or the error
 * text to the view while it is attached.
 */
package com.zennomex.contacts.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.widget.FilterDialog;
import com.zennomex.contacts.activity.IContactSearchActivity;
import com.zennomex.contacts.bean.EmployeeDetail;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

import java.util.ArrayList;

public class ContactSearchPresenter extends BasePresenter<IContactSearchActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * Employees of the user's organisations matching the keyword, in the given units (all when
     * unitIds is empty).
     */
    public void search(String keyword, String unitIds) {
        // clear disposes every pending call of this presenter, the filter load included, so only
        // the latest search can reach the view and an earlier, slower one is dropped.
        compositeDisposable.clear();
        compositeDisposable.add(Answers.call(api.searchEmployees(keyword, unitIds), a -> Answers.list(a, "employees", EmployeeDetail.class))
                .subscribe(list -> {
                    if (view != null) {
                        view.onSearch(true, list, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onSearch(false, null, Answers.message(throwable));
                    }
                }));
    }

    /**
     * The filter: one group per organisation, its units as the items.
     */
    public void getFilterGroups() {
        // toGroups runs as the reader, so its JSON walking happens on the io thread.
        compositeDisposable.add(Answers.call(api.getFilterUnits(), ContactSearchPresenter::toGroups)
                .subscribe(groups -> {
                    if (view != null) {
                        view.onFilterGroups(true, groups, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onFilterGroups(false, null, Answers.message(throwable));
                    }
                }));
    }

    private static ArrayList<FilterDialog.Group> toGroups(JsonObject answer) {
        ArrayList<FilterDialog.Group> groups = new ArrayList<>();
        // check comes first, so a failed answer raises Failed before the array is read; a missing
        // field or array throws inside the reader and reaches the error callback as NETWORK_ERROR.
        for (JsonElement e : Answers.check(answer).getAsJsonArray("tenants")) {
            JsonObject tenant = e.getAsJsonObject();
            FilterDialog.Group group = new FilterDialog.Group();
            group.setGroupId(tenant.get("tenantId").getAsString());
            group.setGroupName(tenant.get("tenantName").getAsString());
            ArrayList<FilterDialog.Item> items = new ArrayList<>();
            for (JsonElement u : tenant.getAsJsonArray("units")) {
                // Each unit becomes an item of its id and name, in the server's order.
                items.add(new FilterDialog.Item(u.getAsJsonObject().get("unitId").getAsString(), u.getAsJsonObject().get("unitName").getAsString()));
            }
            group.setItems(items);
            groups.add(group);
        }
        return groups;
    }
}
