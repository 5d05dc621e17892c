/*
 * Declares the application-catalogue services that other modules reach through ARouter by this
 * interface type. These include lists of applications, lookups of a single application by id, code
 * or URL, tenant and maintenance data keyed by menu id, and ad info. Callers must allow for no
 * implementation being registered: BaseAppFragment treats a null provider as an empty list.
 */
package com.zennomex.baselibrary.communication;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;

import java.util.ArrayList;

/**
 * The app catalogue as other modules see it (served by applicationsb AppProvider through ARouter).
 */
public interface IAppsProvider extends IProvider {

    void init();

    void refresh();

    String getCommonApps(String param);

    ArrayList<Application> getContactApplications();

    ArrayList<Application> getMineApplications();

    ArrayList<Application> getApplicationsByUrl(String url);

    Application getApplicationById(String applicationId);

    Application getApplicationByCode(String applicationCode);

    String getTenantIdByMenuId(String menuId);

    Organization getTenantInfoByMenuId(String menuId);

    Organization getTenantInfoByTenantId(String tenantId);

    AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId);

    Application getApplicationFromCacheById(String id);

    Application getApplicationFromCacheByCode(String code);

    void setOrganizationId(String organizationId);

    Organization getOrganization();

    void refreshUnReadNum();

    AppAdsInfo2 getAppAdsInfo2(String menuId);
}
