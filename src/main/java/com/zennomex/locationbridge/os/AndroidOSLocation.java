/*
 * Gets device positions through the platform LocationManager and reports each one to a bridge
 * LocationListener as a LocationInfo. startLocation first calls initLocation, which lazily creates
 * the manager, the best enabled provider and a Geocoder. It then reports any last-known fix and
 * registers the inner platform listener when more fixes are wanted; stopLocation unregisters that
 * listener. Every fix, cached or live, goes through getResult, which reverse-geocodes it, converts
 * coordinates unless the requested type is wgs84, and forwards the result. setLocationListener
 * should be called before startLocation, because results and errors are dropped while no listener
 * is set.
 */
package com.zennomex.locationbridge.os;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.locationbridge.ILocation;
import com.zennomex.locationbridge.LocationInfo;
import com.zennomex.locationbridge.utils.Gps;
import com.zennomex.locationbridge.utils.LocationUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Android 系统定位
 */
public class AndroidOSLocation implements ILocation{
    private LocationManager mLocationManager;
    /**
     * Stays null when no enabled provider matches the criteria, so initLocation queries again on
     * every later startLocation until one is found.
     */
    private String mLocationProvider;
    private com.zennomex.locationbridge.LocationListener mLocationListener;
    /**
     * True only when the constructor argument is exactly "Y"; for example "y" or null selects
     * continuous mode.
     */
    private boolean onceLocation;
    private int interval;
    private boolean enableBackgroundLocation;
    /**
     * Compared case-insensitively with "wgs84" in getResult; any other value, including null,
     * causes conversion.
     */
    private String mCoorType;
    private Geocoder geocoder;

    public AndroidOSLocation(String onceLocation, int interval, boolean enableBackgroundLocation, String coorType) {
        this.onceLocation = "Y".equals(onceLocation);
        this.interval = interval;
        this.enableBackgroundLocation = enableBackgroundLocation;
        this.mCoorType = coorType;
    }

    // 配置定位
    private void initLocation() {
        // Each part is built only while missing, so repeated startLocation calls reuse the same
        // manager, provider and geocoder.
        if (mLocationManager == null) {
            // 获取用于定位服务管理类
            mLocationManager = (LocationManager) Hippius.getApplicationContext().
                    getSystemService(Context.LOCATION_SERVICE);
        }
        // Because enabledOnly is true, getBestProvider returns null when no enabled provider
        // exists, which startLocation treats as an error.
        if (mLocationProvider == null) {
            Criteria criteria = new Criteria();
            // 查询精度：高
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 是否查询海拨：否
            criteria.setAltitudeRequired(false);
            // 是否查询方位角 : 否
            criteria.setBearingRequired(false);
            // 是否允许付费：是
            criteria.setCostAllowed(true);
            // 电量要求：高
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            //返回最适合的定位服务名称
            mLocationProvider = mLocationManager.getBestProvider(criteria, true);
        }
        if (geocoder == null) {
            geocoder = new Geocoder(Hippius.getApplicationContext(), Locale.getDefault());
        }
    }

    @Override
    public void startLocation() {
        initLocation();
        // With no provider nothing is registered, and the error reaches the caller only if a
        // listener was already set.
        if (mLocationProvider == null) {
            if (mLocationListener != null)
                mLocationListener.onError("没有可用的定位服务");
            return;
        }
        // A cached fix is reported at once; single mode then requests no update.
        Location location = mLocationManager.getLastKnownLocation(mLocationProvider);
        if (location != null){
            getResult(location);
        }
        // Continuous mode registers even after a cached fix was reported; single mode registers
        // only when there was no cached fix.
        if (location == null || !onceLocation) {
            // Single mode: 1000 ms and 20 m apart, stopped after the first fix; continuous mode: every
            // interval (at least 1000 ms).
            mLocationManager.requestLocationUpdates(mLocationProvider, onceLocation ? 1000 : Math.max(interval, 1000), onceLocation ? 20 : 0, locationListener);
        }
    }

    @Override
    public void setLocationListener(com.zennomex.locationbridge.LocationListener locationListener) {
        mLocationListener = locationListener;
    }

    @Override
    public void stopLocation() {
        // Does nothing before the first startLocation, since the manager is created there.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(locationListener);
    }

    /**
     * Reports each fix; in single mode it then unregisters.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            getResult(location);
            if (onceLocation)
                stopLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    // 获取结果
    private void getResult(Location location){
        // A geocoding IOException leaves addrList null, so the fix is still reported, just without
        // an address.
        List<Address> addrList = null;
        try {
            addrList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Address address = null;
        // An empty result list also leaves address null.
        if (addrList != null && addrList.size() > 0){
            address = addrList.get(0);
        }

        LocationInfo locationInfo = new LocationInfo();
        // 转化坐标
        double lat = location.getLatitude();
        double longi = location.getLongitude();

        // 判断是否是wgs84坐标类型
        if(!"wgs84".equalsIgnoreCase(mCoorType)){
            // Any type other than wgs84, for example "gcj02" or null, is converted by LocationUtil
            // before being stored.
            Gps gps = LocationUtil.wgs84_To_Gcj02(lat, longi);
            lat = gps.lat;
            longi = gps.lon;
        }

        // Coordinates are stored as strings by concatenation, so 39.9 becomes "39.9".
        locationInfo.setLongitude(longi + "");
        locationInfo.setLatitude(lat + "");
        if (address != null){
            LocationInfo.Address addr = new LocationInfo.Address();
            // The Address getters can return null for parts the geocoder lacks, and those nulls
            // are copied as they are.
            addr.setAddrStr(address.getAddressLine(0));
            addr.setCountry(address.getCountryName());
            addr.setCountryCode(address.getCountryCode());
            addr.setProvince(address.getAdminArea());
            addr.setCity(address.getLocality());
            addr.setDistrict(address.getSubLocality());
            addr.setStreet(address.getThoroughfare());
            addr.setStreetNum(address.getSubThoroughfare());
            locationInfo.setAddress(addr);
        }

        if (mLocationListener != null)
            mLocationListener.onLocation(locationInfo);
    }
}
