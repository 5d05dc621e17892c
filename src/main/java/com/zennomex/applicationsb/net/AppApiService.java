/*
 * Retrofit endpoints of the app centre, each returning an RxJava Observable. Through Retrofit's
 * RxJava adapter, each subscription sends one request. Every call except getOrganizations is
 * scoped by an organizationId query parameter. Reads return AppResult, which carries a typed
 * payload, and the two writes return a bare Response.
 */
package com.zennomex.applicationsb.net;

import com.google.gson.JsonObject;
import com.zennomex.applicationsb.bean.AppResult;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AppApiService {

    /**
     * The only call that takes no organisation id. It lists the organisations the other calls are
     * scoped by.
     */
    @GET("app/api/organizations")
    Observable<AppResult<ArrayList<Organization>>> getOrganizations();

    /**
     * A PUT whose only input is the query parameter. The result has no payload, only the shared
     * Response status.
     */
    @PUT("app/api/organizations/master")
    Observable<Response> setMasterOrganization(@Query("organizationId") String organizationId);

    @GET("app/api/menus")
    Observable<AppResult<ArrayList<Menus.CategoryMenus>>> getCategoryMenus(@Query("organizationId") String organizationId);

    @GET("app/api/menus/common")
    Observable<AppResult<ArrayList<Application>>> getCommonMenus(@Query("organizationId") String organizationId);

    /**
     * The order of ids in the JSON body is sent as the user arranged it.
     */
    @PUT("app/api/menus/common")
    Observable<Response> sortCommonMenus(@Query("organizationId") String organizationId, @Body JsonObject menuIds);

    @GET("app/api/menus/shortcut")
    Observable<AppResult<ArrayList<Application>>> getShortcutMenus(@Query("organizationId") String organizationId);

    @GET("app/api/menus/hot")
    Observable<AppResult<ArrayList<Application>>> getHotMenus(@Query("organizationId") String organizationId);

    /**
     * Returns one AppMaintenanceList object, not a list of items.
     */
    @GET("app/api/menus/maintenance")
    Observable<AppResult<AppMaintenanceList>> getMaintenance(@Query("organizationId") String organizationId);

    @GET("app/api/menus/unread")
    Observable<AppResult<ArrayList<MenuUnReadInfo>>> getUnread(@Query("organizationId") String organizationId);

    /**
     * BaseApplicationPresenter treats a failed result and a null payload the same way, as a banner
     * error.
     */
    @GET("app/api/banners")
    Observable<AppResult<ArrayList<Banner>>> getBanners(@Query("organizationId") String organizationId);

    /**
     * A failed result or null payload becomes ok = false with an empty list in
     * BaseApplicationPresenter.
     */
    @GET("app/api/ads")
    Observable<AppResult<ArrayList<AppAdsInfo2>>> getAds(@Query("organizationId") String organizationId);

    /**
     * Returns one AppTheme for the organisation.
     */
    @GET("app/api/theme")
    Observable<AppResult<AppTheme>> getTheme(@Query("organizationId") String organizationId);
}
