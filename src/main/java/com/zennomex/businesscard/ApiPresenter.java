/*
 * Runs the OCR cloud's token and business-card requests on an IO thread and reports each outcome
 * to the IBaiduBridge on the main thread. Every call builds a fresh Retrofit service and adds its
 * subscription to one shared CompositeDisposable.
 */
package com.zennomex.businesscard;

import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the OCR cloud (Constants.OCR_BASE_URL, key and secret) and answers the bridge.
 */
public class ApiPresenter {

    private final IBaiduBridge bridge;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ApiPresenter(IBaiduBridge bridge) {
        this.bridge = bridge;
    }

    private OcrService service() {
        // Without a configured OCR address, the app's own BASE_URL plus "ocr/" is used; Retrofit
        // requires the base URL to end in "/".
        String base = Constants.OCR_BASE_URL != null ? Constants.OCR_BASE_URL : Constants.BASE_URL + "ocr/";
        return new Retrofit.Builder().baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OcrService.class);
    }

    public void getBaiduToken() {
        // A reply without an access token counts as a failure but still passes the token on. A
        // request error passes null.
        disposables.add(service().getToken(Constants.OCR_API_KEY, Constants.OCR_SECRET_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> bridge.onBaiduToken(!StringUtils.isEmpty(token.getAccessToken()), token),
                        e -> bridge.onBaiduToken(false, null)));
    }

    public void recognizeBusinessCard(String base64, String accessToken) {
        // A missing image fails at once, without a request.
        if (base64 == null) {
            bridge.onBusinessCardResult(false, null, "image format error");
            return;
        }
        // error_code is 0 when the JSON lacks it, so success also requires a words_result map. On
        // a request error the exception message is passed, and it becomes "null" when the
        // exception has none.
        disposables.add(service().businessCard(accessToken, base64)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info.getErrorCode() != 0 || info.getWordsResult() == null) {
                        bridge.onBusinessCardResult(false, info, info.getErrorMsg());
                    } else {
                        bridge.onBusinessCardResult(true, info, null);
                    }
                }, e -> bridge.onBusinessCardResult(false, null, String.valueOf(e.getMessage()))));
    }
}
