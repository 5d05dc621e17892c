package com.baidu.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.zennomex.locationbridge.utils.Gps;
import com.zennomex.locationbridge.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client (no registry serves it): fixes from Android's
 * LocationManager (GPS, else network) in the option's coordinate type (GCJ-02 unless "wgs84").
 */
public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private int foregroundId;
    private boolean started;

    private final LocationListener updates = this::deliver;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Only posts the notification, unlike the Baidu SDK, which also runs its location service in
     * the foreground with it, so this stub gives no foreground service.
     */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundId = id;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (foregroundId != 0 && removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = 0;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        stop();
        String provider = provider();
        if (provider == null) {
            BDLocation failed = new BDLocation(BDLocation.TypeCriteriaException,
                    "无法获取有效定位依据，请检查定位权限和定位服务是否开启");
            main.post(() -> send(failed));
            return;
        }
        started = true;
        Location last = manager.getLastKnownLocation(provider);
        boolean once = option.onceLocation || option.scanSpan < 1000;
        if (last != null) {
            main.post(() -> deliver(last));
            if (once) {
                return;
            }
        }
        manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    private String provider() {
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if ((fine || coarse) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    @SuppressWarnings("MissingPermission")
    private void deliver(Location location) {
        if (!started) {
            return;
        }
        if (option.onceLocation || option.scanSpan < 1000) {
            stop();
        }
        boolean mock = location.isFromMockProvider();
        BDLocation fix = toBD(location, mock);
        if (mock && option.needRealLocWhenIsMock && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location real = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (real != null && !real.isFromMockProvider()) {
                fix.setReallLocation(toBD(real, false));
            }
        }
        send(fix);
    }

    private BDLocation toBD(Location location, boolean mock) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        BDLocation fix = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                gps ? "GPS location successful!" : "NetWork location successful!");
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Any coordinate type but wgs84 yields GCJ-02 here, so "bd09ll" gets GCJ-02 coordinates,
        // unlike the Baidu SDK, which returns BD-09 ones for it.
        if (!"wgs84".equalsIgnoreCase(option.coorType)) {
            Gps g = LocationUtil.wgs84_To_Gcj02(lat, lon);
            lat = g.lat;
            lon = g.lon;
        }
        android.location.Address address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                address = list == null || list.isEmpty() ? null : list.get(0);
            } catch (Exception ignored) {
                // no address for this fix
            }
        }
        fix.set(lat, lon, mock, new Address(address));
        return fix;
    }

    private void send(BDLocation location) {
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
