/*
 * Dispatches named actions from the web page to native operations: it builds a JSON snapshot of
 * app, user, tenant and page data, opens other applications, routes or URI schemes, changes
 * orientation, the tab bar and the title, and relays tenant changes. Most actions answer at once
 * through the callback passed in, and some send no answer. Country-code selection answers later:
 * the callback is stored, and onActivityResult completes it when the picker returns. The
 * tenant-change listener is registered on the home activity and pushes each change to a JavaScript
 * function whose name was stored earlier. It is removed by the remove action or in onDestroyView.
 * appsProvider is filled by ARouter injection just before startApplication runs.
 */
package com.zennomex.plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.IShortCutAppFragment;
import com.zennomex.baselibrary.fragment.IWebViewFragment;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseBridge提供基础信息和公共方法
 */

public class BaseBridge extends HippiusPlugin {
    private static final String TAG = "BaseBridge";
    private static final String ACTION_CLOSE_WEB_VIEW = "closeWebView";
    private static final String ACTION_GET_BASE_INFO = "getBaseInfo";
    private static final String ACTION_USER_DETAIL = "gotoUserDetail";
    private static final String ACTION_CHECK_APP_EXIST = "checkAppExist";
    private static final String ACTION_SET_ORIENTATION = "setOrientation";
    private static final String ACTION_START_APPLICATION = "startApplication";
    private static final String ACTION_SELECT_COUNTRYCODE = "selectCountryCode";
    private static final String ACTION_SET_TAB_BAR_VISIBLE = "setTabBarVisible";
    private static final String ACTION_GOTO_SCHEME = "gotoScheme";
    private static final String ACTION_SET_TAB_MESSAGE_COUNT = "setTabMessageCount";
    private static final String ACTION_SET_BACK_RESULT = "setBackResult";
    private static final String ACTION_SET_CONFIG = "setConfig";
    private static final String ACTION_SET_NATIVE_TITLE = "setNativeTitle";
    private static final String ACTION_SET_TENANT_CHANGE_LISTENER = "setTenantChangeListener";
    private static final String ACTION_REMOVE_TENANT_CHANGE_LISTENER = "removeTenantChangeListener";

    /**
     * Request code that marks the country-code picker's result in onActivityResult.
     */
    private int REQUEST_CODE_FOR_COUNTRY_CODE = 291;
    /**
     * Set only by selectCountryCode and used when that picker returns.
     */
    CallbackContext mCallbackContext;
    /**
     * Stays null until the first "startApplication" action, because injection is only triggered in
     * that branch of execute.
     */
    @Autowired
    IAppsProvider appsProvider;
    /**
     * At most one listener is registered per plugin; onTenantChangeCallback holds the JavaScript
     * function name the listener calls, and later calls can replace it.
     */
    private IBaseHomeActivity.OnTenantChangeListener onTenantChangeListener;
    private String onTenantChangeCallback;

    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {
        if (ACTION_CLOSE_WEB_VIEW.equals(action)) {
            closeWebView();
        } else if (ACTION_GET_BASE_INFO.equals(action)) {
            getBaseInfo(callbackContext);
        } else if (ACTION_USER_DETAIL.equals(action)) {
            gotoUserDetail(args, callbackContext);
        } else if (ACTION_CHECK_APP_EXIST.equals(action)) {
            checkAppExist(args, callbackContext);
        } else if (ACTION_SET_ORIENTATION.equals(action)) {
            setOrientation(args, callbackContext);
        } else if (ACTION_START_APPLICATION.equals(action)) {
            ARouter.getInstance().inject(BaseBridge.this);
            startApplication(args, callbackContext);
        } else if (ACTION_SELECT_COUNTRYCODE.equals(action)) {
            selectCountryCode(args, callbackContext);
        } else if (ACTION_SET_TAB_BAR_VISIBLE.equals(action)) {
            setTabBarVisible(args, callbackContext);
        } else if (ACTION_SET_TAB_MESSAGE_COUNT.equals(action)) {
            setTabMessageCount(args, callbackContext);
        } else if (ACTION_SET_BACK_RESULT.equals(action)) {
            setBackResult(args, callbackContext);
        } else if (ACTION_SET_CONFIG.equals(action)) {
            setConfig(args, callbackContext);
        } else if (ACTION_SET_NATIVE_TITLE.equals(action)) {
            setNativeTitle(args, callbackContext);
        } else if (ACTION_SET_TENANT_CHANGE_LISTENER.equals(action)) {
            setTenantChangedListener(args, callbackContext);
        } else if (ACTION_REMOVE_TENANT_CHANGE_LISTENER.equals(action)) {
            removeTenantChangedListener(args, callbackContext);
        } else if (ACTION_GOTO_SCHEME.equals(action)) {
            gotoScheme(args, callbackContext);
        }
        return null;
    }

    private void setTenantChangedListener(JSONObject args, CallbackContext callbackContext) {
        // Allowed only inside a home activity and not when the web view sits in a shortcut-app
        // fragment; any other host gets an error.
        if (getActivity() != null && getActivity() instanceof IBaseHomeActivity && !(getWebViewFragment().getParentFragment() instanceof IShortCutAppFragment)) {
            onTenantChangeCallback = args.optString("callBack");
            if (StringUtils.isEmpty(onTenantChangeCallback)) {
                callbackContext.onError("缺少callBack参数");
                return;
            }
            // The listener is registered only once, so repeat calls just swap the callback name
            // and later events go to the newest name; no success callback is sent.
            if (onTenantChangeListener == null) {
                onTenantChangeListener = (tenantId, tenantName) -> onTenantChange(tenantId, tenantName);
                ((IBaseHomeActivity) getActivity()).addTenantChangeListener(onTenantChangeListener);
            }
        } else {
            callbackContext.onError("该方法仅应用于模版组件类型子应用");
        }
    }

    /**
     * Pushes {"tenantId":…, "tenantName":…} to the stored JavaScript function; the event is
     * dropped when no name is stored or when the id or name is null.
     */
    private void onTenantChange(String tenantId, String tenantName) {
        if (!StringUtils.isEmpty(onTenantChangeCallback)) {
            if (tenantId != null && tenantName != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tenantId", tenantId);
                    jsonObject.put("tenantName", tenantName);
                    getWebViewFragment().toJS(onTenantChangeCallback, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike registration, removal does not check for a shortcut-app parent; the stored callback
     * name is kept, but no events arrive without the listener.
     */
    private void removeTenantChangedListener(JSONObject args, CallbackContext callbackContext) {
        if (getActivity() != null && getActivity() instanceof IBaseHomeActivity) {
            if (onTenantChangeListener != null) {
                ((IBaseHomeActivity) getActivity()).removeTenantChangeListener(onTenantChangeListener);
                onTenantChangeListener = null;
            }
        } else {
            callbackContext.onError("该方法仅应用于模版组件类型子应用");
        }
    }

    /**
     * The callback is saved after the picker is launched; the answer arrives later in
     * onActivityResult.
     */
    private void selectCountryCode(JSONObject args, CallbackContext callbackContext) {
        Intent intent = new Intent(getActivity(), SelectInternationalCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_COUNTRY_CODE);
        mCallbackContext = callbackContext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with no intent is reported as a user cancel.
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_CODE) {
            if (data == null) {
                mCallbackContext.onError("user cancel");
                return;
            }
            try {
                String code = data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE);
                // An empty code is treated as a cancel, and any exception here, including a null
                // code, is also reported as a cancel. On success the payload is {"countryCode":
                // code}.
                if (mCallbackContext != null && !code.isEmpty()) {
                    JSONObject result = new JSONObject();
                    result.put("countryCode", code);
                    mCallbackContext.onSuccess(result.toString());
                } else {
                    mCallbackContext.onError("user cancel");
                }
            } catch (Exception e) {
                mCallbackContext.onError("user cancel");
                e.printStackTrace();
            }
        }
    }

    private void checkAppExist(JSONObject args, CallbackContext callbackContext) {
        // The null default makes a missing key fail the isEmpty check; the answer is {"exist":"Y"}
        // or {"exist":"N"}.
        String bundleId = args.optString("bundleId", null);
        if (StringUtils.isEmpty(bundleId)) {
            callbackContext.onError("wrong bundleId");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            if (Utils.isAppExist(getActivity(), bundleId)) {
                result.put("exist", "Y");
            } else {
                result.put("exist", "N");
            }
            callbackContext.onSuccess(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void closeWebView() {
        super.close();
    }

    private void gotoScheme(JSONObject args, CallbackContext callbackContext) {
        String scheme = args.optString("scheme");
        if (!StringUtils.isEmpty(scheme)) {
            try {
                // Any URI string is handed to the system; parse or start failures, such as no
                // activity able to handle it, become "scheme is error". A successful launch sends
                // no callback.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                callbackContext.onError("scheme is error");
            }
        } else {
            callbackContext.onError("scheme is null");
        }
    }

    /**
     * The host decides what is known: a WebActivity supplies the tenant, organization and all
     * three extras, a shortcut-app parent only the tenant and organization, and any other host
     * none of them. Args fall back to the fragment's own args when empty.
     */
    private void getBaseInfo(CallbackContext callbackContext) {
        Organization organization = null;
        String tenantid = null;
        String pushExtras = null;
        String bannerSplashExtras = null;
        String argsExtras = null;
        if (getActivity() instanceof WebActivity) {
            WebActivity activity = (WebActivity) getActivity();
            tenantid = activity.getTenantId();
            organization = activity.getOrganization();
            pushExtras = activity.getPushExtras();
            argsExtras = activity.getArgsExtras();
            bannerSplashExtras = activity.getBannerSplashExtras();
        } else if (getWebViewFragment().getParentFragment() instanceof IShortCutAppFragment) {
            IShortCutAppFragment fragment = (IShortCutAppFragment) getWebViewFragment().getParentFragment();
            tenantid = fragment.getTenantId();
            organization = fragment.getOrganization();
        }
        if (StringUtils.isEmpty(argsExtras)) {
            argsExtras = getWebViewFragment().getArgs();
        }
        ArrayList<TenantUserInfo> tenantUserInfos = (ArrayList<TenantUserInfo>) Hippius.getConfig("tenant_user_info");
        TenantUserInfo tenantUserInfo = null;
        // The loop does not stop at the first hit, so the last joined entry ("Y") for the tenant
        // wins.
        if (tenantid != null && tenantUserInfos != null) {
            for (TenantUserInfo userInfo : tenantUserInfos) {
                if (tenantid.equals(userInfo.getTenantId()) && "Y".equals(userInfo.getHaveJoin())) {
                    tenantUserInfo = userInfo;
                }
            }
        }
        try {
            UserInfo userInfo = (UserInfo) Hippius.getConfig("user_info");
            JSONObject result = new JSONObject();
            result.put("appVersion", DeviceUtil.getAppVersion());
            result.put("baseUrl", Constants.BASE_URL);
            result.put("token", Hippius.getAccessToken());
            String userId = SPConfig.getString("sp_userid", "");
            result.put("userId", userId);
            // The *Encrypted fields carry the value passed through Utils.en with a fixed second
            // argument, alongside the plain value.
            result.put("userIdEncrypted", Utils.en(userId, "hipspfm"));
            result.put("menuId", getWebViewFragment().getMenuId());
            result.put("menuIdEncrypted", Utils.en(getWebViewFragment().getMenuId(), "hipsam"));
            result.put("menuName", getWebViewFragment().getMenuName());
            if (userInfo != null) {
                result.put("imageUrl", userInfo.getImageUrl());
            }
            // The stored international code and account are concatenated, e.g. "86" and "1234"
            // give "861234".
            result.put("loginAccount", SPConfig.getString("sp_login_inter_tel_code", "") + SPConfig.getString("sp_login_account", ""));
            if (tenantUserInfo != null) {
                // employeeId is the output of Utils.de and employeeIdEncrypted the output of
                // Utils.en, both on the same stored employee id with the same second argument.
                result.put("employeeId", Utils.de(tenantUserInfo.getEmployeeId(), "hipspfm"));
                result.put("employeeIdEncrypted", Utils.en(tenantUserInfo.getEmployeeId(), "hipspfm"));
                result.put("employeeName", tenantUserInfo.getEmployeeName());
                result.put("employeeNum", tenantUserInfo.getEmployeeNum());
            } else {
                // org.json removes a key when it is put with a null value, so with no matching
                // tenant user these keys are absent from the result.
                result.put("employeeId", null);
                result.put("employeeName", null);
            }
            if (organization != null) {
                result.put("tenantId", organization.getOrganizationId());
                result.put("tenantName", organization.getCorpName());
            }
            // Each extra is embedded as a nested object when it parses as a JSON object, otherwise
            // as the raw string (see getExtra).
            if (!StringUtils.isEmpty(pushExtras)) {
                result.put("pushExtra", getExtra(pushExtras));
            }
            if (!StringUtils.isEmpty(argsExtras)) {
                // Backslashes are doubled before parsing, then a doubled backslash before a quote
                // gets a third. For example, a\b becomes a\\b and parses back to a\b, and \"
                // becomes \\\" and parses back to \" inside a string.
                result.put("argsExtra", getExtra(argsExtras.replace("\\", "\\\\").replace("\\\\\"", "\\\\\\\"")));
            }
            if (!StringUtils.isEmpty(bannerSplashExtras)) {
                result.put("bannerSplashExtra", getExtra(bannerSplashExtras));
            }
            result.put("Accept-hips-Language", Utils.getLanguageForHeader());
            // 输出到h5
            callbackContext.onSuccess(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure while building the result is reported with the exception's message.
            callbackContext.onError(e.getMessage());
        }
    }

    /**
     * Returns a JSONObject when the text parses as one, otherwise the text itself; for example
     * "{\"a\":1}" gives an object, while "abc" or a JSON array stays a string.
     */
    private Object getExtra(String extra) {
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            return extra;
        }
    }

    /**
     * Missing keys read as empty strings; tenantId is required, plus either employeeNum or
     * employeeId. Navigation is posted to the UI thread, and no success callback is sent.
     */
    private void gotoUserDetail(JSONObject args, CallbackContext callbackContext) {
        String userId = args.optString("userId");
        String employeeId = args.optString("employeeId");
        String tenantId = args.optString("tenantId");
        String employeeNum = args.optString("employeeNum");
        if (StringUtils.isEmpty(tenantId)) {
            callbackContext.onError("tenantId should not null");
            return;
        }
        if (StringUtils.isEmpty(employeeNum) && StringUtils.isEmpty(employeeId)) {
            callbackContext.onError("need employeeNum or employeeId");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/contact/employeedetail")
                        .withString("tenantId", tenantId)
                        .withString("employeeId", employeeId)
                        .withString("employeeNum", employeeNum)
                        .withString("userId", userId)
                        .navigation();
            }
        });

    }

    private void setOrientation(JSONObject args, CallbackContext callbackContext) {
        String orientation = args.optString("orientation", "portrait");
        // The requested orientation is applied only when it differs from the current one; "auto"
        // follows the sensor, and any other value is ignored. No callback is sent in any case.
        if (orientation.equals("landscape") && getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) { //横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equals("portrait") && getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) { //竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("auto".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void startApplication(JSONObject args, CallbackContext callbackContext) {
        //禁止快速点击
        if (Utils.isFastClick()) {
            return;
        }
        String menuId = args.optString("menuId", null);
        String menuCode = args.optString("menuCode", null);
        String resultCallback = args.optString("resultCallback", null);
        String bannerSplashExtra = args.optString("bannerSplashExtra", null);
        if (StringUtils.isEmpty(menuId) && StringUtils.isEmpty(menuCode)) {
            callbackContext.onError("menuId and menuCode cannot be empty at the same time");
            return;
        }
        JSONObject argsObj = args.optJSONObject("args");
        Application application;
        // When both are given, menuCode takes precedence over menuId.
        if (!StringUtils.isEmpty(menuCode)) {
            application = appsProvider.getApplicationByCode(menuCode);
        } else {
            application = appsProvider.getApplicationById(menuId);
        }
        if (application != null) {
            IWebViewFragment fragment = getWebViewFragment();
            // The banner extra is written onto the application object returned by the provider
            // before it is opened.
            if (bannerSplashExtra != null && !bannerSplashExtra.isEmpty()) {
                application.setBannerSplashExtra(bannerSplashExtra);
            }
            // With no resultCallback key (default null) the application is opened plainly; any
            // present value, even an empty string, takes the for-result path.
            if (resultCallback != null) {
                fragment.openApplicationForResult(application, argsObj, resultCallback);
            } else {
                fragment.openApplication(application, argsObj);
            }
        } else {
            callbackContext.onError("application not find!");
        }
    }

    private void setBackResult(JSONObject args, CallbackContext callbackContext) {
        try {
            // getString throws when "result" is missing, which becomes the error callback.
            String result = args.getString("result");
            getWebViewFragment().setBackResult(result);
            callbackContext.onSuccess("success");
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.onError("no argument found for result");
        }
    }

    private void setTabBarVisible(JSONObject args, CallbackContext callbackContext) {
        // show defaults to false, so a call without it hides the tab bar; success is sent from the
        // UI thread after the change.
        boolean show = args.optBoolean("show", false);
        if (getActivity() instanceof IBaseHomeActivity) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IBaseHomeActivity) getActivity()).setTabBarVisible(show);
                    callbackContext.onSuccess("ok");
                }
            });
        } else {
            callbackContext.onError("error");
        }
    }

    private void setTabMessageCount(JSONObject args, CallbackContext callbackContext) {
        // Both values default to 0; no callback is sent, and hosts other than the home activity
        // are ignored.
        int index = args.optInt("index", 0);
        int count = args.optInt("count", 0);
        if (getActivity() instanceof IBaseHomeActivity) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IBaseHomeActivity) getActivity()).setBadgeViewCount(index, count);
                }
            });
        }
    }

    private void setConfig(JSONObject args, CallbackContext callbackContext) {
        // Only "Y" has an effect; nothing here turns the dark layer back on, and no callback is
        // sent.
        String disableDarkLayer = args.optString("disableDarkLayer", "N");
        if ("Y".equals(disableDarkLayer)) {
            getWebViewFragment().disableDarkLayer();
        }
    }

    private void setNativeTitle(JSONObject args, CallbackContext callbackContext) {
        // The null default separates a missing title from an empty one; an empty title is accepted
        // and applied.
        String result = args.optString("title", null);
        if (result == null) {
            callbackContext.onError("arguments wrong,no title find");
        } else {
            getWebViewFragment().setNativeTitle(result);
            callbackContext.onSuccess("set success");
        }
    }

    @Override
    protected void onDestroyView() {
        // The listener is removed before the base teardown, so the home activity stops calling
        // into this plugin once its view is gone.
        if (onTenantChangeListener != null && getActivity() != null && getActivity() instanceof IBaseHomeActivity) {
            ((IBaseHomeActivity) getActivity()).removeTenantChangeListener(onTenantChangeListener);
            onTenantChangeListener = null;
        }
        super.onDestroyView();
    }
}
