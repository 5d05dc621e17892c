package com.zennomex.baselibrary.net;

import com.zennomex.baselibrary.dto.IMToken;
import com.zennomex.baselibrary.dto.ImageCaptcha;
import com.zennomex.baselibrary.dto.Response;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("oauth/api/captcha/image")
    Observable<ImageCaptcha> getImageCaptcha();

    /**
     * A slider captcha: a background with a gap and the piece that fills it; the answer is the
     * gap's left edge with the uuid.
     */
    @GET("oauth/api/captcha/slider")
    Observable<ImageCaptcha> getSliderCaptcha();

    /**
     * Records a visit of a sub-menu (its id encoded with Utils.en and the key "hipsst").
     */
    @POST("app/api/menus/survey")
    Observable<retrofit2.Response<Void>> collectSubMenuSurvey(@Body com.zennomex.baselibrary.dto.MenuId menuId);

    @POST("hipspush/v1/devices")
    Observable<Response> registerDevice(@Query("registrationId") String registrationId, @Query("platform") String platform);

    @GET("hipsmsg/v1/im/token")
    Observable<IMToken> getIMToken();

    /**
     * Confirms the login that a scanned code stands for (type: the client that shows it, "web").
     */
    @POST("oauth/api/user/scanCode")
    Observable<Response> scanCode(@Query("qrCodeId") String qrCodeId, @Query("type") String type);
}
