package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix. LocationClient fills it from the platform's fix and,
 * when asked for the address, from the platform's Geocoder (fields it gives no value stay null).
 */
public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
