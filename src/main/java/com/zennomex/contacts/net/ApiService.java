package com.zennomex.contacts.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Endpoints of the contacts and the user's profile. The answers are read with Answers.
 */
public interface ApiService {

    /**
     * One unit of a tenant (the root when unitId is empty): path, sub-units, employees.
     */
    @GET("hipsorg/v1/units/info")
    Observable<JsonObject> getUnitInfo(@Query("tenantId") String tenantId, @Query("unitId") String unitId);

    /**
     * The user's tenants with their units under "tenants".
     */
    @GET("hipsorg/v1/units/filter")
    Observable<JsonObject> getFilterUnits();

    @GET("hipsorg/v1/employees/detail")
    Observable<JsonObject> getEmployee(@Query("tenantId") String tenantId, @Query("employeeId") String employeeId,
                                       @Query("employeeNum") String employeeNum, @Query("userId") String userId);

    /**
     * Employees under "employees"; unitIds comma separated, empty for every unit.
     */
    @GET("hipsorg/v1/employees/search")
    Observable<JsonObject> searchEmployees(@Query("keyword") String keyword, @Query("unitIds") String unitIds);

    @POST("hipsorg/v1/tenants/join")
    Observable<JsonObject> joinTenant(@Query("tenantId") String tenantId);

    /**
     * "userInfo" and "tenantUserInfos" of the signed-in user.
     */
    @GET("hipsuser/v1/users/self")
    Observable<JsonObject> getSelf();

    @PUT("hipsuser/v1/users/self")
    Observable<JsonObject> updateKeyValue(@Query("key") String key, @Query("value") String value);

    @PUT("hipsuser/v1/users/self/master-tenant")
    Observable<JsonObject> setMasterTenant(@Query("tenantId") String tenantId);

    @POST("hipsuser/v1/users/self/phone")
    Observable<JsonObject> changePhone(@Query("captchaKey") String captchaKey, @Query("captcha") String captcha,
                                       @Query("phone") String phone, @Query("internationalTelCode") String internationalTelCode);

    /**
     * The regions under parentId ("" for the countries) under "regions".
     */
    @GET("hipsuser/v1/regions")
    Observable<JsonObject> getRegions(@Query("parentId") String parentId);

    @GET("hipsuser/v1/regions/detail")
    Observable<JsonObject> getRegion(@Query("countryId") String countryId, @Query("regionId") String regionId);

    /**
     * The file's URL under "fileUrl".
     */
    @Multipart
    @POST("hipsfile/v1/files")
    Observable<JsonObject> uploadFile(@Part MultipartBody.Part file);
}
