package com.zennomex.baselibrary.fragment;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;

import org.json.JSONObject;

/**
 * A web page in the app's web container, as its plug-ins see it.
 */
public interface IWebViewFragment {

    /** Calls the page's JS function by name with a JSON value. */
    void toJS(String function, String json);

    String getArgs();

    String getMenuId();

    String getMenuName();

    void openApplication(Application application, JSONObject args);

    /** Opens a sub-application; its back result comes to the page's function resultCallback. */
    void openApplicationForResult(Application application, JSONObject args, String resultCallback);

    /** The result this page hands back to the page that opened it. */
    void setBackResult(String result);

    void disableDarkLayer();

    void setNativeTitle(String title);

    FragmentActivity getActivity();

    Fragment getParentFragment();

    WebView getWebView();

    void startActivityForResult(HippiusPlugin plugin, Intent intent, int requestCode);

    void close();

    void showLoading();

    void dismissLoading();
}
