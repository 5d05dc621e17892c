/*
 * Answers a page's "location" request with one location fix as JSON. execute stops any running
 * client, records the platform, coordinate type and notification options, and requests location
 * permissions. On a full grant, getLocation checks whether GPS or network location is enabled; if
 * neither is, a dialog offers the system location settings, and returning from them triggers the
 * same check again. location builds a client from LocationFactory, and the shared listener
 * delivers the first fix and then stops the client, so each request yields one result.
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

public class LocationBridge extends HippiusPlugin {

    private static final String TAG = "LocationBridge";
    private static final String ACTION_LOCATION = "location";

    /**
     * These three come from the latest execute call and are read later by location().
     */
    private String platform;
    private String coorType;
    private boolean isNotifyEnable;
    private ILocation locationClient;
    /**
     * Replaced on every call, so the listener and the dialog answer whichever request came last.
     */
    private CallbackContext mCallbackContext ;

    /**
     * Shared by every client built in location(). A fix is reported once and then the client is
     * stopped, while an error is passed on without stopping it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocation(LocationInfo locationInfo) {
            Gson gson = new Gson();
            String json = gson.toJson(locationInfo);
            LogUtils.e(TAG, json);
            mCallbackContext.onSuccess(json);
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }

        @Override
        public void onError(String error) {
            mCallbackContext.onError(error);
        }
    };

    @Override
    public String execute(final String action, JSONObject args, final CallbackContext callbackContext) {
        if (ACTION_LOCATION.equals(action)) {

            //本次定位，如果此事stop成了（还没来得及执行），就不会走监听回调了。为了解决这种情况，每次重新定位前最好做个stop
            if (locationClient != null) {
                locationClient.stopLocation();
            }

            //定位平台
            platform = args.optString("platform", "os");
            //定位获取坐标类型
            coorType = args.optString("type", "wgs84");
            //是否支持通知提醒
            isNotifyEnable = args.optBoolean("isNotifyEnable", false);
            // Options default to platform "os", type "wgs84" and notifications off when the page
            // omits them; the callback is stored before the permission request because every later
            // answer goes through this field.
            mCallbackContext = callbackContext;

            XXPermissions.with(getActivity())
                    .permission(XXPermissions.getLocationPermissions())
                    .interceptor(new IPermissionInterceptor() {
                        @Override
                        public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                            FullPermissionCheckerPopupWindow.showPopWindows(getWebView(), "定位", "获取当前定位信息");
                            // Unlike the default flow, the request is launched directly through
                            // PermissionFragment, passing this interceptor and a copied ArrayList
                            // of the permissions.
                            PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
                        }
                    }).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    FullPermissionCheckerPopupWindow.dismiss();
                    // Partial grants fail the request and also show a toast with the location
                    // permission text.
                    if (all) {
                        getLocation();
                    } else {
                        mCallbackContext.onError("部分权限未获取，请检查");
                        Toast.makeText(Hippius.getApplicationContext(),
                                Utils.getString(R.string.base_permission_location), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    FullPermissionCheckerPopupWindow.dismiss();
                    mCallbackContext.onError("取消请求权限");
                }
            });

        }
        return null;
    }



    private void getLocation() {

        // Location starts only when a provider is on; otherwise the user is asked to enable one.
        if (isGPSOpen()) {
            //gps 是打开的
            location();
        } else {
            //gps不是打开，询问打开gps
            showDialog();
        }
    }

    /**
     * 弹框跳转设置里打开gps
     */
    private void showDialog() {
        new TipDialog.Builder()
                .setTitle(Utils.getString(R.string.base_tip))
                .setContent(Utils.getString(R.string.base_no_gps_tip))
                .setCancelText(Utils.getString(R.string.base_cancel))
                .setOkText(Utils.getString(R.string.base_ok))
                .setOnCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling the dialog ends the request with an error.
                        mCallbackContext.onError("定位服务未开启");
                    }
                })
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 101 routes the return from settings back to getLocation.
                        startActivityForResult(gpsIntent, 101);
                    }
                })
                .build(getActivity())
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the provider state is re-read instead, so if it is still
        // off the dialog appears again.
        if (requestCode == 101) {
            getLocation();
        }
    }


    private void location() {

        // A new client is built for each fix and kept in locationClient so execute and
        // onDestroyView can stop it.
        locationClient = LocationFactory.getLocation(platform, "Y", 0, isNotifyEnable,coorType);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private boolean isGPSOpen() {

        LocationManager locationManager
                = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts, so network-only location passes even with GPS off.
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops an unfinished request when the view goes away.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
}
