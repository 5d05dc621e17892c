/*
 * Declares the OCR cloud's two Retrofit calls: a GET that trades the API key and secret for a
 * token, and a form POST of a base64 image authorised by that token.
 */
package com.zennomex.businesscard;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OcrService {

    @GET("oauth/2.0/token?grant_type=client_credentials")
    Observable<BaiduToken> getToken(@Query("client_id") String apiKey, @Query("client_secret") String secretKey);

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_card")
    Observable<BusinessCardInfo> businessCard(@Query("access_token") String accessToken, @Field("image") String base64Image);
}
