package com.zennomex.baselibrary.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zennomex.baselibrary.fragment.IWebViewFragment;

import org.json.JSONObject;

/**
 * A native plug-in that pages call through the JS bridge. The web page's fragment makes one
 * instance of each plug-in per page; the instance keeps its state between the page's calls.
 */
public abstract class HippiusPlugin {

    private IWebViewFragment webViewFragment;

    public void initialize(IWebViewFragment webViewFragment) {
        this.webViewFragment = webViewFragment;
    }

    /**
     * Runs one action of the page (on the UI thread). Answers go through callbackContext; the
     * returned value is the synchronous result (unused by the bridge).
     */
    public abstract String execute(String action, JSONObject args, CallbackContext callbackContext);

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroyView() {
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public final void dispatchDestroyView() {
        onDestroyView();
    }

    public Activity getActivity() {
        return webViewFragment.getActivity();
    }

    public WebView getWebView() {
        return webViewFragment.getWebView();
    }

    public IWebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    /** Its result comes back to this plug-in only. */
    public void startActivityForResult(Intent intent, int requestCode) {
        webViewFragment.startActivityForResult(this, intent, requestCode);
    }

    public void close() {
        webViewFragment.close();
    }

    public void showLoading() {
        webViewFragment.showLoading();
    }

    public void dismissLoading() {
        webViewFragment.dismissLoading();
    }
}
