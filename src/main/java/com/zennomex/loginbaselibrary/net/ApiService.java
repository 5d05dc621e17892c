package com.zennomex.loginbaselibrary.net;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.dto.LoginResponse;
import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.dto.RegisterResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @POST("oauth/api/user/register")
    Observable<RegisterResponse> registerUser(@Query("captcha") String captcha, @Body RegisterInfo registerInfo);

    /**
     * Exchanges a token of the sign-in service for the app's own.
     */
    @POST("oauth/api/user/authing/login")
    Observable<LoginResponse> authingLogin(@Query("accessToken") String accessToken);

    @POST("oauth/api/user/microsoft/login")
    Observable<LoginResponse> microsoftLogin(@Query("accessToken") String accessToken, @Query("userId") String userId);

    @POST("oauth/api/user/sms/login")
    Observable<LoginResponse> smsLogin(@Query("internationalTelCode") String internationalTelCode, @Query("phone") String phone,
                                       @Query("captchaKey") String captchaKey, @Query("captcha") String captcha);

    /**
     * Sends an SMS code; verifyCode and uuid answer the image or slider captcha of captchaType.
     */
    @POST("oauth/api/captcha/sms")
    Observable<Captcha> getSmsCaptcha(@Query("internationalTelCode") String internationalTelCode, @Query("phone") String phone,
                                      @Query("verifyCode") String verifyCode, @Query("uuid") String uuid, @Query("captchaType") String captchaType);

    /**
     * Binds a phone to the account of a login that asked for it, and completes that login.
     */
    @POST("oauth/api/user/phone/bind")
    Observable<LoginResponse> bindPhone(@Query("captchaKey") String captchaKey, @Query("captcha") String captcha, @Query("phone") String phone,
                                        @Query("internationalTelCode") String internationalTelCode, @Query("accessToken") String accessToken);
}
