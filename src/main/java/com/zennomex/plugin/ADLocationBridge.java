/*
 * Serves the web page's "location" and "stopLocation" actions by starting or stopping a native
 * location client. A "location" call saves its options and its callback, then requests location
 * permissions asynchronously. An interceptor shows an explanation popup while the system request
 * is up. When every permission is granted, the code checks that the GPS or network provider is on;
 * if not, a dialog offers the system settings, and returning from them re-runs the check. Once a
 * provider is on, a client from LocationFactory reports fixes or errors through one shared
 * listener to the saved callback. The client is stopped on "stopLocation", before it is replaced,
 * and when the view is destroyed.
 */
package com.zennomex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.allpermission.permissions.IPermissionInterceptor;
import com.zennomex.baselibrary.allpermission.permissions.OnPermissionCallback;
import com.zennomex.baselibrary.allpermission.permissions.PermissionFragment;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.FullPermissionCheckerPopupWindow;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog;
import com.zennomex.locationbridge.ILocation;
import com.zennomex.locationbridge.LocationFactory;
import com.zennomex.locationbridge.LocationInfo;
import com.zennomex.locationbridge.LocationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADLocationBridge extends HippiusPlugin {
    private static final String TAG = "ADLocationBridge";
    private static final String ACTION_LOCATION = "location";
    private static final String ACTION_STOP_LOCATION = "stopLocation";

    /**
     * Options from the latest "location" call, read later by location(), which may run only after
     * the permission prompt and a round trip through the settings screen.
     */
    private String platform;
    private String coorType;
    private boolean enableBackgroundLocation;
    private String onceLocation;
    private int interval;
    /**
     * Callback of the most recent "location" call; all later fixes and errors go here, so a newer
     * call takes over delivery from an older one.
     */
    private CallbackContext mCallbackContext;
    private ILocation locationClient;

    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {
        if (ACTION_LOCATION.equals(action)) {
            mCallbackContext = callbackContext;
            platform = args.optString("platform", "baidu");
            coorType = args.optString("type", "wgs84");
            enableBackgroundLocation = args.optBoolean("enableBackgroundLocation", false);
            onceLocation = args.optString("onceLocation", "Y");
            // interval is only read when onceLocation is not "Y"; otherwise it keeps the value
            // from an earlier call, which is 0 on the first call.
            if (!"Y".equals(onceLocation)) {
                interval = args.optInt("interval", 2000);
            }
            // The permission request is asynchronous, so execute returns before any result and the
            // callback is answered later from onGranted or onDenied.
            XXPermissions.with(getActivity())
                    .permission(XXPermissions.getLocationPermissions())
                    .interceptor(new IPermissionInterceptor() {
                        @Override
                        public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                            // The explanation popup is shown before the system permission dialog
                            // launches and is dismissed in both onGranted and onDenied.
                            FullPermissionCheckerPopupWindow.showPopWindows(getWebView(), "定位", "获取当前定位信息");
                            PermissionFragment.launch(activity, new ArrayList<String>(allPermissions), this, callback);
                        }
                    })
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean isAll) {
                            FullPermissionCheckerPopupWindow.dismiss();
                            // isAll is false when only some of the requested permissions were
                            // granted; that case reports an error and shows a toast instead of
                            // locating.
                            if (isAll) {
                                getLocation();
                            } else {
                                callbackContext.onError("部分权限未获取，请检查");
                                Toast.makeText(Hippius.getApplicationContext(), Utils.getString(R.string.base_permission_location), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            FullPermissionCheckerPopupWindow.dismiss();
                            callbackContext.onError("取消请求权限");
                        }
                    });
        } else if (ACTION_STOP_LOCATION.equals(action)) {
            // Stopping with no client started is a no-op, and no callback is sent for this action
            // either way.
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
        // Every result is delivered through the callback, so the return value is null for all
        // actions.
        return null;
    }

    private void getLocation() {
        // Either provider being enabled is enough to locate (see isGPSOpen); otherwise the user is
        // asked to turn location services on.
        if (isGPSOpen()){
            location();
        }else {
            showDialog();
        }
    }

    private void showDialog() {
        new TipDialog.Builder().setTitle(Utils.getString(R.string.base_tip))
                .setContent(Utils.getString(R.string.base_no_gps_tip))
                .setCancelText(Utils.getString(R.string.base_cancel))
                .setOkText(Utils.getString(R.string.base_ok))
                .setOnCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling ends the pending request with an error on the saved callback.
                        mCallbackContext.onError("定位服务未开启");
                    }
                }).setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 101 is matched in onActivityResult, which ignores the
                        // result code and simply runs the provider check again; if the user still
                        // has not enabled a provider, the dialog appears again.
                        startActivityForResult(intent, 101);
                    }
                }).build(getActivity()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            getLocation();
        }
    }

    private void location() {
        //获取定位
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        locationClient = LocationFactory.getLocation(platform, onceLocation, interval, enableBackgroundLocation, coorType);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * One listener instance is shared by every client this plugin creates; each fix is serialized
     * to JSON with Gson, logged and sent to the current callback.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocation(LocationInfo locationInfo) {
            String result = new Gson().toJson(locationInfo);
            LogUtils.e(TAG, result);
            // In continuous mode this runs once per fix, so onSuccess is called repeatedly on the
            // same callback.
            mCallbackContext.onSuccess(result);
        }

        @Override
        public void onError(String message) {
            mCallbackContext.onError(message);
        }
    };

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops location updates when the view is torn down so the client stops reporting to the
        // callback of a destroyed page.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 判断定位服务（GPS或网络）是否开启.
     *
     * @return true 表示开启
     */
    private boolean isGPSOpen() {
        // Network-only positioning also counts as open, e.g. GPS off with the network provider on
        // returns true.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

}
