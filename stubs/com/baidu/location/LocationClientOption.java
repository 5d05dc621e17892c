package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the options of a LocationClient.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String coorType = "gcj02";
    int scanSpan;
    boolean onceLocation;
    boolean needAddress;
    boolean needRealLocWhenIsMock;

    /**
     * Ignored here, as are the empty setters below, unlike the Baidu SDK, which applies the mode
     * and options such as setOpenGps and setIsNeedAltitude.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean b) {
    }

    public void setNeedDeviceDirect(boolean b) {
    }

    public void setLocationNotify(boolean b) {
    }

    public void setIgnoreKillProcess(boolean b) {
    }

    public void setIsNeedLocationPoiList(boolean b) {
    }

    public void SetIgnoreCacheException(boolean b) {
    }

    public void setOpenGps(boolean b) {
    }

    public void setIsNeedAltitude(boolean b) {
    }

    public void setEnableSimulateGps(boolean b) {
    }

    public void setJudgeMockDisValue(double d) {
    }

    public void setNeedRealLocWhenIsMock(boolean needRealLocWhenIsMock) {
        this.needRealLocWhenIsMock = needRealLocWhenIsMock;
    }
}
