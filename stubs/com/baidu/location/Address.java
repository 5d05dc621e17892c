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
        if (a == null) {
            a = new android.location.Address(java.util.Locale.ROOT);
        }
        address = a.getAddressLine(0);
        country = a.getCountryName();
        countryCode = a.getCountryCode();
        province = a.getAdminArea();
        city = a.getLocality();
        // Holds the geocoder's postal code here, not the Baidu SDK's own city code.
        cityCode = a.getPostalCode();
        district = a.getSubLocality();
        street = a.getThoroughfare();
        streetNumber = a.getSubThoroughfare();
    }
}
