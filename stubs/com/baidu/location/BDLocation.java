package com.baidu.location;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: one fix (or a failure, by its loc type) in the coordinate
 * type the client's option asked for.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private boolean mock;
    private BDLocation realLocation;
    private Address address = new Address(null);

    BDLocation(int locType, String locTypeDescription) {
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
    }

    void set(double latitude, double longitude, boolean mock, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mock = mock;
        this.address = address;
    }

    void setReallLocation(BDLocation realLocation) {
        this.realLocation = realLocation;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int isMockGps() {
        return mock ? 1 : 0;
    }

    /** For a mock fix: the device's last real (network) fix, or null when it has none. */
    public BDLocation getReallLocation() {
        return realLocation;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCountry() {
        return address.country;
    }

    public String getCountryCode() {
        return address.countryCode;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getCityCode() {
        return address.cityCode;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    /** The stand-in has no POI data. */
    public List<?> getPoiList() {
        return Collections.emptyList();
    }
}
