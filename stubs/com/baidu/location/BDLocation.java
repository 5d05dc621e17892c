package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: one fix (or a failure, by its loc type) in the coordinate
 * type the client's option asked for.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private String coorType;
    private boolean mock;
    private BDLocation realLocation;
    private Address address = new Address(null);
    private final List<Poi> poiList = new ArrayList<>();

    BDLocation(int locType, String locTypeDescription) {
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
    }

    void set(double latitude, double longitude, String coorType, boolean mock, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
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

    public String getCoorType() {
        return coorType;
    }

    /** 1 when the fix came from a mock provider. */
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

    public List<Poi> getPoiList() {
        return poiList;
    }
}
