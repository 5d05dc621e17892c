/*
 * Exposes the app-center features of this module through the IAppsProvider interface, and is
 * registered as an ARouter route so it can be looked up by its path. It keeps no state of its own.
 * Every method except init(Context) and getCommonApps forwards its arguments to the AppCenter
 * singleton and returns AppCenter's answer unchanged. Callers are therefore bound by AppCenter's
 * rules on order and state, for example calling init() before querying and setOrganizationId
 * before getOrganization.
 */
package com.zennomex.applicationsb;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.communication.IAppsProvider;

import java.util.ArrayList;

@Route(path = "/applicationsb/provider")
public class AppProvider implements IAppsProvider {

    /**
     * ARouter calls this when the provider is first obtained, but it does nothing here, so
     * AppCenter is only set up when a caller invokes the no-argument init().
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void init() {
        AppCenter.getInstance().init();
    }

    @Override
    public void refresh() {
        AppCenter.getInstance().refresh();
    }

    @Override
    public String getCommonApps(String param) {
        // Answers without consulting AppCenter: it returns the fixed greeting followed by param,
        // so a null param gives "Hello World!null".
        return "Hello World!" + param;
    }

    public Application getApplicationByMenuId(String menuId) {
        return AppCenter.getInstance().getApplicationByMenuId(menuId);
    }

    @Override
    public ArrayList<Application> getContactApplications() {
        return AppCenter.getInstance().getContactApplications();
    }

    @Override
    public ArrayList<Application> getMineApplications() {
        return AppCenter.getInstance().getMineApplications();
    }

    @Override
    public ArrayList<Application> getApplicationsByUrl(String url) {
        return AppCenter.getInstance().getApplicationsByUrl(url);
    }

    @Override
    public Application getApplicationById(String applicationId) {
        return AppCenter.getInstance().getApplicationById(applicationId);
    }

    @Override
    public Application getApplicationByCode(String applicationCode) {
        return AppCenter.getInstance().getApplicationByCode(applicationCode);
    }

    @Override
    public String getTenantIdByMenuId(String menuId) {
        return AppCenter.getInstance().getTenantIdByMenuId(menuId);
    }

    @Override
    public Organization getTenantInfoByMenuId(String menuId) {
        return AppCenter.getInstance().getTenantInfoByMenuId(menuId);
    }

    @Override
    public Organization getTenantInfoByTenantId(String tenantId) {
        return AppCenter.getInstance().getTenantInfoByTenantId(tenantId);
    }

    @Override
    public AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    public Application getApplicationFromCacheById(String id) {
        // The id is passed to AppCenter's menu-id cache lookup, so callers must supply a menu id
        // here.
        return AppCenter.getInstance().getApplicationFromCacheByMenuId(id);
    }

    @Override
    public Application getApplicationFromCacheByCode(String code) {
        // The code is matched against cached menu codes, not application codes.
        return AppCenter.getInstance().getApplicationFromCacheByMenuCode(code);
    }

    @Override
    public void setOrganizationId(String organizationId) {
        // Sets AppCenter's current organization id; getOrganization then returns whatever
        // organization AppCenter resolves for that id.
        AppCenter.getInstance().setCurrentOrgId(organizationId);
    }

    @Override
    public Organization getOrganization() {
        return AppCenter.getInstance().getCurrentOrganization();
    }

    @Override
    public void refreshUnReadNum() {
        // Only triggers AppCenter's unread-count fetch; any returned value is dropped, so results
        // reach callers only through AppCenter itself.
        AppCenter.getInstance().getMenuUnReadInfos();
    }

    @Override
    public AppAdsInfo2 getAppAdsInfo2(String menuId) {
        return AppCenter.getInstance().getAppAdsInfo(menuId);
    }
}
