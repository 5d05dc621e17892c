/*
 * Classifies scanned text and returns one of two shared processors, or null when nothing applies.
 */
package com.zennomex.baselibrary.decode;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.webview.WebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks what a scanned text does: a login code of the server (a link with qrCodeId) confirms
 * that login, a web address opens in the web container; anything else gets null.
 */
public class QRCodeFactory {

    public static IQRCodeProcessor getQRCodeProcessor(String content) {
        if (content == null) {
            return null;
        }
        Uri uri = Uri.parse(content.trim());
        if (uri.isHierarchical() && uri.getQueryParameter("qrCodeId") != null) {
            return SCAN_LOGIN;
        }
        // Plain text like "hello" has a null scheme, which equalsIgnoreCase rejects, so it falls
        // through to null.
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return URL;
        }
        return null;
    }

    private static final IQRCodeProcessor URL = (activity, content) ->
            WebActivity.startActivity(activity, content.trim(), true, null, null, null);

    private static final IQRCodeProcessor SCAN_LOGIN = (activity, content) -> {
        Uri uri = Uri.parse(content.trim());
        // When the code carries no type parameter, "web" is sent as the login type.
        String type = uri.getQueryParameter("type") == null ? "web" : uri.getQueryParameter("type");
        // Sends the qrCodeId to the server on an io thread and shows the result on the main
        // thread. A failed Response shows the server's message, success shows a fixed string, and
        // a network error shows the scan-failed text.
        RetrofitClient.getInstance().getService(ApiService.class).scanCode(uri.getQueryParameter("qrCodeId"), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> toast(activity, response.isFailed() ? response.getMessage() : Utils.getString(R.string.base_scan_login_ok)),
                        throwable -> toast(activity, Utils.getString(R.string.base_scan_failed)));
    };

    /**
     * Uses the application context, so the toast does not hold the activity.
     */
    private static void toast(Activity activity, String text) {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
