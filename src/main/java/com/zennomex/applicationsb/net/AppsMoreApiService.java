package com.zennomex.applicationsb.net;

import com.google.gson.JsonObject;
import com.zennomex.baselibrary.dto.Response;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The card settings of the app tab: which area apps show as cards, in which order.
 */
public interface AppsMoreApiService {

    /**
     * Shows these area apps as cards in this order (body {"menuIds": [...]}); the others are hidden.
     */
    @PUT("app/api/menus/cards")
    Observable<Response> saveCards(@Query("organizationId") String organizationId, @Body JsonObject menuIds);
}
