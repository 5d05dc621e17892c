package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.adapter.ApplicationAdapter;
import com.zennomex.applicationsb.callback.IApp;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;

import java.util.ArrayList;

/**
 * All applications of the current organisation ("more" on the app centre), by category; a tap
 * opens the app. (The plain list the app centre needs; the full page with editing comes with its
 * own issue.)
 */
public class ApplicationActivity extends BaseAppActivity implements IApp {

    private final ArrayList<Application> applications = new ArrayList<>();

    public static void startActivity(Activity activity, boolean editAble) {
        activity.startActivity(new Intent(activity, ApplicationActivity.class).putExtra("editAble", editAble));
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_application;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        for (com.zennomex.baselibrary.bean.Menus.CategoryMenus category : AppCenter.getInstance().getCategoryMenus()) {
            Application title = new Application();
            title.setMenuType(ApplicationAdapter.TYPE_TITLE);
            title.setMenuName(category.getCategoryName());
            applications.add(title);
            applications.addAll(category.getMenuVersionDTOList());
        }
        ApplicationAdapter adapter = new ApplicationAdapter(this, applications, (com.zennomex.baselibrary.communication.IAppsProvider) null);
        adapter.setAppManager(this);
        adapter.setOnItemClickListener(position -> openApplication(applications.get(position)));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ApplicationAdapter.TYPE_TITLE.equals(applications.get(position).getMenuType()) ? 4 : 1;
            }
        });
        RecyclerView rcvApps = findViewById(R.id.rcv_all_apps);
        rcvApps.setLayoutManager(layoutManager);
        rcvApps.setAdapter(adapter);
    }

    @Override
    public boolean needUpdate(Application application) {
        return super.needUpdate(application);
    }

    @Override
    public boolean isNewApp(Application application) {
        return super.isNewApp(application);
    }

    @Override
    protected int getPageColor() {
        return R.color.global_system_color;
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String subMenuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(subMenuId);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
