/*
 * Only setters are exposed. The values leave through serialization of the fields, with Address
 * nested as an object inside.
 */
package com.zennomex.locationbridge;

import java.util.List;

/**
 * One fix as the page receives it (Gson: the field names are the page's JSON keys).
 */
public class LocationInfo {

    /**
     * Coordinates are kept as strings, so they appear in the JSON as strings rather than numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Stays null when the back-end sets no address; by default Gson leaves null fields out.
     */
    private Address address;
    /**
     * List<?> accepts any element type, and each element is serialized as whatever the back-end
     * put in.
     */
    private List<?> poiList;
    private boolean mockPositioning;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPoiList(List<?> poiList) {
        this.poiList = poiList;
    }

    public void setMockPositioning(boolean mockPositioning) {
        this.mockPositioning = mockPositioning;
    }

    /**
     * The parts of a fix's address, nested under address in the JSON; each part is a plain string
     * set by the back-end.
     */
    public static class Address {
        private String addrStr;
        private String country;
        private String countryCode;
        private String province;
        private String city;
        private String cityCode;
        private String district;
        private String street;
        private String streetNum;

        public void setAddrStr(String addrStr) {
            this.addrStr = addrStr;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setStreetNum(String streetNum) {
            this.streetNum = streetNum;
        }
    }
}
