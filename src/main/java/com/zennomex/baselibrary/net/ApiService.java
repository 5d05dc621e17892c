package com.zennomex.baselibrary.net;

import com.zennomex.baselibrary.dto.ImageCaptcha;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Endpoints of the base library, with paths relative to the client's base URL.
 */
public interface ApiService {

    /**
     * An image captcha: the picture of a code to type back with the uuid.
     */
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
}
