/*
 * Wraps the AMap location client behind ILocation. startLocation stops any running client, then
 * initLocation builds a new client and options from the constructor settings and starts it. One
 * anonymous listener, created with the object, is attached to every new client; it turns error
 * code 0 results into LocationInfo, converting coordinates unless gcj02 is requested, and sends
 * other codes to onError. Continuous mode with background enabled runs under a persistent
 * notification.
 */
package com.zennomex.locationbridge.gaode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zennomex.baselibrary.activity.PendingActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.locationbridge.ILocation;
import com.zennomex.locationbridge.LocationInfo;
import com.zennomex.locationbridge.LocationListener;
import com.zennomex.locationbridge.R;
import com.zennomex.locationbridge.utils.Gps;
import com.zennomex.locationbridge.utils.LocationUtil;

public class GaodeLocation implements ILocation{
    private static final String TAG = "GaodeLocation";
    /**
     * Replaced on every start; being public, outside code can reach the current client and
     * options.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    private LocationListener mLocationListener;
    private String mCoorType;
    private boolean onceLocation;//是否单次定位
    private int interval;
    private boolean enableBackgroundLocation;

    public GaodeLocation(String onceLocation, int rate, boolean enableBackgroundLocation, String coorType){
        // Only "Y" selects single-shot mode; null or any other string gives continuous updates at
        // rate.
        this.onceLocation = "Y".equals(onceLocation);
        this.interval =  rate;
        this.enableBackgroundLocation = enableBackgroundLocation;
        this.mCoorType = coorType;
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(Hippius.getApplicationContext());
        // The listener is the single field instance, so every client built across restarts reports
        // to the same code.
        mLocationClient.setLocationListener(mGaodeLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if(onceLocation){
            mLocationOption.setOnceLocation(true);
            //设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
            mLocationOption.setOnceLocationLatest(true);
        }else{
            // The interval applies only in continuous mode; single-shot mode leaves the SDK
            // setting as it is.
            mLocationOption.setInterval(interval);
        }
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(10000);
        mLocationOption.setMockEnable(false);

        // Options are attached before startLocation below so the client starts with them.
        mLocationClient.setLocationOption(mLocationOption);
        if (!onceLocation && enableBackgroundLocation) {
            NotificationManager manager = (NotificationManager) Hippius.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(Hippius.getApplicationContext());

            Intent intent = new Intent(Hippius.getApplicationContext(), PendingActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(Hippius.getApplicationContext(),0,intent,PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent)
                    .setContentTitle(Utils.getString(R.string.base_background_location_title))
                    .setSmallIcon(Utils.getDrawableResId("ic_launcher",Hippius.getApplicationContext()))
                    .setContentText(Utils.getString(R.string.base_background_location_text))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());

            //注意项
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(Hippius.getApplicationContext().getPackageName(),
                        "hippius", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                builder.setChannelId(Hippius.getApplicationContext().getPackageName());
            }

            Notification notification = builder.build();

            notification.defaults = Notification.DEFAULT_SOUND;

            // Uses the same id 1001 as the Baidu backend's foreground notification; stopLocation
            // reverses it through disableBackgroundLocation.
            mLocationClient.enableBackgroundLocation(1001, notification);
        }
        // Location begins only here, after options and the optional notification are in place.
        mLocationClient.startLocation();
    }
    public AMapLocationListener mGaodeLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result is dropped without notifying the listener.
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    double latitude = loc.getLatitude();
                    double longitude = loc.getLongitude();

                    // Example: mCoorType "GCJ02" keeps AMap's coordinates, while "wgs84" or null
                    // sends them through gcj02_To_Wgs84_exact.
                    if (!"gcj02".equalsIgnoreCase(mCoorType)) {
                        Gps gps = LocationUtil.gcj02_To_Wgs84_exact(latitude, longitude);
                        latitude = gps.lat;
                        longitude = gps.lon;
                    }

                    LocationInfo info = new LocationInfo();
                    info.setLongitude(longitude + "");
                    info.setLatitude(latitude + "");

                    LocationInfo.Address address = new LocationInfo.Address();
                    // Country code and POI list are left unset here, unlike the Baidu path.
                    address.setStreetNum(loc.getStreetNum());
                    address.setStreet(loc.getStreet());
                    address.setProvince(loc.getProvince());
                    address.setCity(loc.getCity());
                    address.setDistrict(loc.getDistrict());
                    address.setCountry(loc.getCountry());
                    address.setCityCode(loc.getCityCode());
                    address.setAddrStr(loc.getAddress());
                    info.setAddress(address);

                    // With no listener set, a fix is still logged but goes nowhere else.
                    if (mLocationListener != null) {
                        mLocationListener.onLocation(info);
                    }
                    LogUtils.e(TAG,loc.getAddress() + loc.getLongitude() + "==" + loc.getLatitude());
                } else {
                    // Errors are logged only when a listener is set.
                    if (mLocationListener != null) {
                        LogUtils.e(TAG,loc.getErrorCode() + "-" + loc.getErrorInfo());
                        mLocationListener.onError(loc.getErrorInfo());
                    }
                }
            }
        }
    };

    @Override
    public void startLocation() {
        // Stopping first keeps a single client running; the listener survives restarts because it
        // lives in a field.
        stopLocation();
        initLocation();
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        this.mLocationListener = listener;
    }

    @Override
    public void stopLocation() {
        // There is nothing to stop before the first start; the stopped client stays in the field
        // until the next start replaces it.
        if(mLocationClient!=null){
            mLocationClient.disableBackgroundLocation(true);
            mLocationClient.stopLocation();
        }

    }
}
