package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the address of a fix (public fields, as in the SDK).
 */
public class Address {

    public final String address;
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String street;
    public final String streetNumber;

    public Address(android.location.Address a) {
        address = a == null ? null : a.getAddressLine(0);
        country = a == null ? null : a.getCountryName();
        countryCode = a == null ? null : a.getCountryCode();
        province = a == null ? null : a.getAdminArea();
        city = a == null ? null : a.getLocality();
        cityCode = a == null ? null : a.getPostalCode();
        district = a == null ? null : a.getSubLocality();
        street = a == null ? null : a.getThoroughfare();
        streetNumber = a == null ? null : a.getSubThoroughfare();
    }
}
