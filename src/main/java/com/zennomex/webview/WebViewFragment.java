/*
 * Shows one URL in a WebView and wires it to native plug-ins. onBindView configures the WebView,
 * builds one instance of each PLUGINS class keyed by simple class name, registers NativeBridge and
 * loads the URL. Plug-ins answer through onCallback or toJS, and a plug-in that starts an activity
 * is recorded by request code so onActivityResult can hand it the result. Title, close and back
 * results act on the host only when that host is a WebActivity. onDestroyView releases the
 * plug-ins and the WebView, and later answers are skipped.
 */
package com.zennomex.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zennomex.baselibrary.bean.Application;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.IWebViewFragment;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.plugin.ADLocationBridge;
import com.zennomex.plugin.BaseBridge;
import com.zennomex.plugin.BusinessCardBridge;
import com.zennomex.plugin.FontScaleBridge;
import com.zennomex.plugin.ImagePickerBridge;
import com.zennomex.plugin.LocationBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web page: online sub-apps, downloaded packages and offline tabs (file:///android_asset/...).
 * <p>
 * The JS bridge: the page calls {@code HippiusNative.exec(plugin, action, argsJson, callbackId)}
 * (or {@code hippius.exec(plugin, action, args, onSuccess, onError)} of the script injected when a
 * page has loaded); the fragment runs the plug-in's action on the UI thread and answers through
 * {@code hippius.callback(callbackId, success, message)}. One instance of each plug-in per page.
 */
public class WebViewFragment extends BaseAppFragment implements IWebViewFragment, CallbackContext.Receiver {

    private static final String ARG_URL = "url";
    /**
     * Handled in onActivityResult before the plug-in table, so plug-ins must use other request
     * codes.
     */
    private static final int REQUEST_OPEN_APP = 0x7ff0;
    /**
     * Matched case-insensitively in shouldInterceptRequest; the URL's path is read as a local
     * file.
     */
    private static final String LOCAL_FILE_SCHEME = "hippiusFile://";

    /** The script that gives a page {@code hippius.exec}; callbacks stay for repeated answers. */
    static final String BRIDGE_JS = "(function(){if(window.hippius)return;var n=0,c={};window.hippius={"
            + "exec:function(p,a,args,ok,err){var id='cb'+(++n);c[id]={ok:ok,err:err};"
            + "HippiusNative.exec(p,a,JSON.stringify(args||{}),id);return id;},"
            + "callback:function(id,s,m){var f=c[id];f=f&&(s?f.ok:f.err);if(f)f(m);}};"
            + "document.dispatchEvent(new Event('hippiusready'));})()";

    /**
     * The order fixes the creation order. Each simple class name is the plug-in name a page passes
     * to exec, e.g. "LocationBridge". Each class needs a public no-argument constructor.
     */
    private static final Class<?>[] PLUGINS = {BaseBridge.class, FontScaleBridge.class, ImagePickerBridge.class,
            BusinessCardBridge.class, LocationBridge.class, ADLocationBridge.class};

    /**
     * Filled in onBindView and emptied in onDestroyView, so a call outside that span gets a "no
     * plugin" failure.
     */
    private final Map<String, HippiusPlugin> plugins = new LinkedHashMap<>();
    /**
     * Records which plug-in is waiting for each request code. An entry is removed when its result
     * arrives, and a repeated code replaces the earlier plug-in.
     */
    private final Map<Integer, HippiusPlugin> resultPlugins = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The page function that receives a sub-app's back result. It stays set for later results
     * until openApplicationForResult replaces it.
     */
    private String backResultCallback;

    private WebView webView;

    private boolean homePage;
    private String menuId;
    private String menuName;
    private String args;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * menuCode: the tab's page code, or the sub-app's menu id when WebActivity hosts the page.
     */
    public void setMenuInfo(String menuCode, String menuName) {
        this.menuId = menuCode;
        this.menuName = menuName;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    @Override
    public String getArgs() {
        return args;
    }

    @Override
    public String getMenuId() {
        return menuId;
    }

    @Override
    public String getMenuName() {
        return menuName;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected Object setLayout() {
        return R.layout.web_fragment_web;
    }

    @Override
    protected int setStatusBarView() {
        // Only a home page reserves a status-bar view; otherwise this returns 0.
        return homePage ? R.id.status_bar_view : 0;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // homePage is read here, so setHomePage must be called before the view is bound.
        getView().findViewById(R.id.status_bar_view).setVisibility(homePage ? View.VISIBLE : View.GONE);
        webView = getView().findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // file:// pages of downloaded packages (off by default from API 30)
        settings.setAllowFileAccess(true);

        for (Class<?> cls : PLUGINS) {
            try {
                // Any reflection failure aborts binding with IllegalStateException rather than
                // running with a plug-in missing.
                HippiusPlugin plugin = (HippiusPlugin) cls.newInstance();
                plugin.initialize(this);
                plugins.put(cls.getSimpleName(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Registered before the loadUrl below, so the first page already sees HippiusNative.
        webView.addJavascriptInterface(new NativeBridge(), "HippiusNative");
        // The dark layer follows the system dark mode; a page can remove it later through
        // disableDarkLayer.
        getView().findViewById(R.id.dark_layer).setVisibility(Utils.isDarkModeStatus(getContext()) ? View.VISIBLE : View.GONE);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http, https and file URLs stay in the WebView. Any other scheme goes to the
                // system as ACTION_VIEW, and if no app handles it the click is swallowed and
                // nothing loads.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                    return false;
                }
                // tel:, mailto:, other apps' schemes
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // files the plug-ins hand to the page (picked images) as hippiusFile://<path>
                if (url.regionMatches(true, 0, LOCAL_FILE_SCHEME, 0, LOCAL_FILE_SCHEME.length())) {
                    File file = new File(Uri.parse(url).getPath());
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    try {
                        return new WebResourceResponse(mime, null, new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        // A missing file is answered with a 404 response.
                        return new WebResourceResponse(mime, null, 404, "Not Found", null, null);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected after every finished load because each navigation starts a fresh
                // window; the script returns at once if hippius already exists.
                view.evaluateJavascript(BRIDGE_JS, null);
                if (getActivity() instanceof WebActivity) {
                    ((WebActivity) getActivity()).onPageFinished(view.canGoBack());
                }
            }
        });

        // With no arguments or no URL, the WebView is configured but nothing is loaded.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** True when the WebView went back a page, false when the host should leave. */
    @Override
    public boolean onBackPressedSupport() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's lifecycle to the WebView; webView is null before binding and
        // after onDestroyView.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /** What the page's script calls (on a WebView thread): the call is run on the UI thread. */
    private class NativeBridge {
        @JavascriptInterface
        public void exec(String plugin, String action, String args, String callbackId) {
            // JavascriptInterface methods run on a WebView thread, so the call is posted to the
            // main looper. The page gets no return value and hears back only through its callback
            // id.
            main.post(() -> execute(plugin, action, args, callbackId));
        }
    }

    void execute(String pluginName, String action, String args, String callbackId) {
        // Three cases end in a failure callback: an unknown plug-in name, args that are not a JSON
        // object, and a RuntimeException thrown while the plug-in runs. Null or blank args become
        // an empty object, so "" gives {}.
        HippiusPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            onCallback(callbackId, false, "no plugin " + pluginName);
            return;
        }
        JSONObject json;
        try {
            json = args == null || args.trim().isEmpty() ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            onCallback(callbackId, false, "arguments are not a JSON object");
            return;
        }
        try {
            // The CallbackContext ties callbackId to this receiver, so the plug-in can answer now
            // or later through onCallback.
            plugin.execute(action, json, new CallbackContext(callbackId, this));
        } catch (RuntimeException e) {
            onCallback(callbackId, false, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onCallback(String callbackId, boolean success, String message) {
        if (webView != null) {
            // Id and message are JSON-quoted into string literals and success prints as true or
            // false, e.g. hippius.callback("cb3",true,"ok"). The window.hippius guard skips the
            // call when the bridge script is not on the page.
            webView.evaluateJavascript("window.hippius&&hippius.callback(" + JSONObject.quote(callbackId) + ","
                    + success + "," + (message == null ? "null" : JSONObject.quote(message)) + ")", null);
        }
    }

    @Override
    public void toJS(String function, String json) {
        // Only names made of word characters, dots and $ pass, e.g. app.onResult; anything else is
        // dropped. json is inserted as given, so callers pass a JS literal, as onActivityResult
        // does with a quoted string.
        if (webView != null && function != null && function.matches("[\\w$.]+")) {
            webView.evaluateJavascript(function + "(" + json + ")", null);
        }
    }

    @Override
    public void startActivityForResult(HippiusPlugin plugin, Intent intent, int requestCode) {
        // Recorded before the activity starts, so the result can find its plug-in.
        resultPlugins.put(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of a sub-app opened by openApplicationForResult goes to backResultCallback as
        // a quoted string. Nothing is sent when the callback or the result is missing, e.g. when
        // the sub-app never called setBackResult.
        if (requestCode == REQUEST_OPEN_APP) {
            String result = data == null ? null : data.getStringExtra(WebActivity.EXTRA_BACK_RESULT);
            if (backResultCallback != null && result != null) {
                toJS(backResultCallback, JSONObject.quote(result));
            }
            return;
        }
        // Removing the entry means each request code is dispatched once; a code that no plug-in
        // registered is ignored.
        HippiusPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        IAppsProvider provider = ARouter.getInstance().navigation(IAppsProvider.class);
        // null when no provider is registered or the provider has no maintenance entry for the
        // menu.
        return provider == null ? null : provider.getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    public void openApplication(Application application, JSONObject args) {
        // The args travel as JSON text in the Application's args extra, which
        // WebActivity.getArgsExtras later returns.
        application.setArgsExtra(args == null ? null : args.toString());
        openApplication(application, false);
    }

    /**
     * An online sub-app opens in a WebActivity whose back result comes to the page's function;
     * the others (downloaded packages, engines) open as from the app centre, without one.
     */
    @Override
    public void openApplicationForResult(Application application, JSONObject args, String resultCallback) {
        // An online app that is under maintenance also takes the plain path, so resultCallback is
        // not used.
        if (!"online".equalsIgnoreCase(application.getMenuType()) || getMaintenanceInfo(application.getMenuId()) != null) {
            openApplication(application, args);
            return;
        }
        application.setArgsExtra(args == null ? null : args.toString());
        backResultCallback = resultCallback;
        // The menu resource becomes the URL, and the current orientation is passed, so the sub-app
        // opens in the caller's orientation.
        startActivityForResult(WebActivity.intent(getActivity(), application.getMenuResource(), application,
                getResources().getConfiguration().orientation), REQUEST_OPEN_APP);
    }

    @Override
    public void setBackResult(String result) {
        if (getActivity() != null) {
            // Sets the host's result, which reaches the opener when that activity finishes; a
            // later call replaces the earlier result.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(WebActivity.EXTRA_BACK_RESULT, result));
        }
    }

    @Override
    public void disableDarkLayer() {
        getView().findViewById(R.id.dark_layer).setVisibility(View.GONE);
    }

    @Override
    public void setNativeTitle(String title) {
        if (getActivity() instanceof WebActivity) {
            ((WebActivity) getActivity()).setTitleText(title);
        }
    }

    /** Closes the page: its WebActivity; a home tab stays. */
    @Override
    public void close() {
        if (getActivity() instanceof WebActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onDestroyView() {
        // Plug-ins are notified and dropped first. The WebView is then destroyed and nulled, so
        // later onCallback and toJS calls do nothing.
        for (HippiusPlugin plugin : plugins.values()) {
            plugin.dispatchDestroyView();
        }
        plugins.clear();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
