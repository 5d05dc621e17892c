package com.zennomex.locationbridge;

/**
 * A location back-end (Android's LocationManager, Baidu or AMap), made by LocationFactory.
 */
public interface ILocation {

    void setLocationListener(LocationListener listener);

    void startLocation();

    void stopLocation();
}
