/*
 * Wraps the Baidu location client behind ILocation. Each startLocation stops any earlier client,
 * then builds a fresh client, option set and listener from the settings fixed in the constructor,
 * and starts it. MyLocationListener turns GPS, offline and network fixes into LocationInfo for the
 * listener given to setLocationListener, and passes other result types to onError. A fix flagged
 * as mock is instead looked up through the Android Geocoder in getAddressDescribe and reported
 * with the mock flag set. In continuous mode with background enabled, a persistent notification
 * keeps location running in the foreground.
 */
package com.zennomex.locationbridge.baidu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

import java.io.IOException;
import java.util.List;

public class BaiduLocation implements ILocation {
  private static final String TAG = "BaiduLocation";
  private LocationClient locationClient;
  private MyLocationListener myLocationListener;
  private LocationListener mLocationListener;
  private String mCoorType;
  /**
   * The true default is always overwritten by the constructor.
   */
  private boolean onceLocation = true;//是否单次定位
  /**
   * Scan span handed to Baidu in continuous mode; single-shot mode ignores it and forces the span
   * to 0.
   */
  private int interval;
  private boolean enableBackgroundLocation;

  public BaiduLocation(String onceLocation, int rate, boolean enableBackgroundLocation, String coorType){

    // Only the exact string "Y" gives one fix; "N", "y" or null give repeated fixes.
    this.onceLocation = "Y".equals(onceLocation);

    this.interval =  rate;
    this.enableBackgroundLocation = enableBackgroundLocation;
    // Requested output coordinates: any value other than gcj02 (compared ignoring case), null
    // included, makes fixes pass through LocationUtil.gcj02_To_Wgs84_exact before delivery.
    this.mCoorType = coorType;
  }

  @Override
  public void startLocation() {
    // Stopping first means a repeated start does not leave the client held in the field running
    // beside the new one.
    stopLocation();
    initLocationOption();
  }

  /**
   * 初始化定位参数并启动定位
   */
  private void initLocationOption(){
    // A new client and listener are created on every start; startLocation has stopped the last one.
    locationClient = new LocationClient(Hippius.getApplicationContext());
    LocationClientOption option = new LocationClientOption();
    myLocationListener = new MyLocationListener();
    locationClient.registerLocationListener(myLocationListener);
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
    // Baidu is always asked for gcj02; the conversion step in onReceiveLocation is what applies
    // mCoorType.
    option.setCoorType("gcj02");//默认为gcj02,设置返回的定位结果坐标系
    // Continuous mode asks for a fix every interval, while single-shot mode pairs span 0 with
    // setOnceLocation.
    if(!onceLocation){
      option.setScanSpan(interval);
    }else {
      option.setScanSpan(0);
      option.setOnceLocation(true);
    }
    option.setIsNeedAddress(true);//返回的定位结果包含地址信息
    option.setIsNeedLocationDescribe(true);//返回的定位结果包含位置语义化信息
    option.setNeedDeviceDirect(false);//返回的定位结果是否包含手机机头的方向
    option.setLocationNotify(false);
    option.setIgnoreKillProcess(true);
    option.setIsNeedLocationDescribe(true);
    // 可选，设置是否需要位置语义化结果
    option.setIsNeedLocationPoiList(true);
    // 可选，设置是否需要POI结果
    option.SetIgnoreCacheException(true);
    // 可选，默认false,设置是否收集CRASH信息,默认收集
    option.setOpenGps(true);
    // 可选，默认false,设置是否开启Gps定位
    option.setIsNeedAltitude(false);
    // 可选，默认false,设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用

    option.setEnableSimulateGps(false);
    // 可选，设置是否需要过滤GPS仿真结果，默认需要

    option.setJudgeMockDisValue(500d);
    // 防拟参数
    option.setNeedRealLocWhenIsMock(true);

    locationClient.setLocOption(option);

    //常驻通知
    if (!onceLocation && enableBackgroundLocation) {
      NotificationManager manager = (NotificationManager) Hippius.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

      Notification.Builder builder = new Notification.Builder(Hippius.getApplicationContext());

      Intent intent = new Intent(Hippius.getApplicationContext(), PendingActivity.class);

      // Tapping the notification opens PendingActivity; Android 12 and later demand an explicit
      // mutability flag such as FLAG_IMMUTABLE.
      PendingIntent pendingIntent = PendingIntent.getActivity(Hippius.getApplicationContext(),0,intent,PendingIntent.FLAG_IMMUTABLE);

      builder.setContentIntent(pendingIntent)
              .setContentTitle(Utils.getString(R.string.base_background_location_title))
              .setSmallIcon(Utils.getDrawableResId("ic_launcher",Hippius.getApplicationContext()))
              .setContentText(Utils.getString(R.string.base_background_location_text))
              .setAutoCancel(false)
              .setWhen(System.currentTimeMillis());

      // From Android O a notification must name a channel; the package name serves as channel id,
      // and creating an existing channel again does not fail, so repeated starts are fine.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(Hippius.getApplicationContext().getPackageName(),
                "hippius", NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
        builder.setChannelId(Hippius.getApplicationContext().getPackageName());
      }

      Notification notification = builder.build();

      notification.defaults = Notification.DEFAULT_SOUND;

      // Id 1001 names the foreground notification; stopLocation leaves foreground mode through
      // disableLocInForeground.
      locationClient.enableLocInForeground(1001, notification);
    }
    // Location begins only here, after the options and the optional foreground notification are in
    // place.
    locationClient.start();
  }

  /**
   * 实现定位回调
   */
  public class MyLocationListener extends BDAbstractLocationListener{

    @Override
    public void onReceiveLocation(BDLocation location){
      //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
      //以下只列举部分获取经纬度相关（常用）的结果信息
      //更多结果信息获取说明，请参照类参考中BDLocation类中的说明

      LogUtils.e(TAG,"=="+location.getLocType()+"--"+location.getLatitude() + "--" + location.getLongitude());

      int resultCode = location.getLocType();

      // Only GPS, offline and network fix types count as a position; every other type goes to
      // onError with Baidu's description of it.
      if (resultCode == BDLocation.TypeGpsLocation
              || resultCode == BDLocation.TypeOffLineLocation
              || resultCode == BDLocation.TypeNetWorkLocation) {

        // A value of 1 marks a simulated position, which skips the normal path and is
        // reverse-geocoded by the platform instead, preferring the real location when Baidu
        // supplies one.
        if (location.isMockGps() == 1) {
          // 模拟定位
          BDLocation reallLocation = location.getReallLocation();

          // Coordinates here are reported as Baidu returned them, without the mCoorType conversion
          // applied below.
          getAddressDescribe(reallLocation != null ? reallLocation : location, true);
          // After the first usable fix in single-shot mode, unregistering stops further callbacks
          // from reaching this listener.
          if (onceLocation) {
            locationClient.unRegisterLocationListener(myLocationListener);
          }
          return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Example: mCoorType "GCJ02" keeps Baidu's coordinates, while "wgs84" or null sends them
        // through the conversion.
        if(!"gcj02".equalsIgnoreCase(mCoorType)){
          Gps gps = LocationUtil.gcj02_To_Wgs84_exact(latitude, longitude);
          latitude = gps.lat;
          longitude = gps.lon;
        }

        // Used only in the log line at the end of this branch.
        String address = location.getAddress().country + location.getAddress().countryCode;

        if (mLocationListener!=null){
          LocationInfo info = new LocationInfo();
          LocationInfo.Address addr = new LocationInfo.Address();
          //=====定位系统基本定位信息
          info.setLatitude(latitude + "");
          info.setLongitude(longitude + "");

          addr.setAddrStr(location.getAddrStr());
          addr.setCity(location.getCity());
          addr.setCityCode(location.getCityCode());
          addr.setCountry(location.getCountry());
          addr.setCountryCode(location.getCountryCode());
          addr.setDistrict(location.getDistrict());
          addr.setProvince(location.getProvince());
          addr.setStreet(location.getStreet());
          // The street number is taken from the Address object rather than from a BDLocation
          // getter.
          addr.setStreetNum(location.getAddress().streetNumber);

          info.setAddress(addr);
          info.setPoiList(location.getPoiList());
          mLocationListener.onLocation(info);
        }
        if (onceLocation) {
          locationClient.unRegisterLocationListener(myLocationListener);
        }

        LogUtils.e(TAG, latitude+"-"+longitude+"-"+address+"-"+resultCode);
      }else{
          if (mLocationListener!=null){
              // Failures do not unregister the listener, even in single-shot mode.
              mLocationListener.onError(location.getLocTypeDescription());
          }
      }
    }
  }

  /**
   * 通过经纬度解析出地址
   */
  private void getAddressDescribe(BDLocation location,boolean isMockGps) {
    Geocoder gc = new Geocoder(Hippius.getApplicationContext());
    try {
      // Asks for at most one address for the point; this call blocks and throws IOException when
      // the lookup service fails.
      List<Address> list = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      if (list.size() > 0) {
        Address address = list.get(0);
        if (mLocationListener!=null){
          LocationInfo info = new LocationInfo();
          LocationInfo.Address addr = new LocationInfo.Address();
          //=====定位系统基本定位信息
          info.setLatitude(location.getLatitude()+"");
          info.setLongitude(location.getLongitude()+"");

          // The first two lines are joined when there are two or more; one line is taken as it is.
          if(address.getMaxAddressLineIndex()>0){
            // Example: lines "A" and "B" become "A-B".
            addr.setAddrStr(address.getAddressLine(0)+ "-" +address.getAddressLine(1));
          }else{
            addr.setAddrStr(address.getAddressLine(0));
          }
          addr.setCity(address.getLocality());
          addr.setCountry(address.getCountryName());
          addr.setDistrict(address.getFeatureName());
          addr.setProvince(address.getAdminArea());
          addr.setStreet(address.getThoroughfare());

          info.setAddress(addr);
          // Marks the result as mock; the normal path in onReceiveLocation never calls
          // setMockPositioning.
          info.setMockPositioning(isMockGps);
          mLocationListener.onLocation(info);
        }
      } else {
        throw new IOException("no address"); // answered below without one
      }

    } catch (IOException e) {
      // A failed lookup and an empty result both end here and still deliver a fix, with
      // coordinates and the mock flag but an empty address.
      e.printStackTrace();
      if (mLocationListener!=null){
        LocationInfo info = new LocationInfo();
        LocationInfo.Address addr = new LocationInfo.Address();
        //=====定位系统基本定位信息
        info.setLatitude(location.getLatitude()+"");
        info.setLongitude(location.getLongitude()+"");


        info.setAddress(addr);
        info.setMockPositioning(isMockGps);
        mLocationListener.onLocation(info);
      }
    }
  }

  @Override
  public void setLocationListener(LocationListener listener) {
    this.mLocationListener = listener;
  }

  @Override
  public void stopLocation() {
    // There is nothing to stop before the first start.
    if (locationClient == null) {
      return;
    }
    // The stopped client is not reused, since the next start builds a new one.
    locationClient.disableLocInForeground(true);
    locationClient.stop();
    // In continuous mode this is the only place the listener is removed.
    locationClient.unRegisterLocationListener(myLocationListener);
  }
}
