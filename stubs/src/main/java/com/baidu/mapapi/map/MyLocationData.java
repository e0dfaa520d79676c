package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's my-location fix shown on the map. The stand-in map only
 * stores it; of its fields only the latitude is read, so the others are accepted and ignored.
 */
public class MyLocationData {

    public final double latitude;

    MyLocationData(double latitude) {
        this.latitude = latitude;
    }

    public static class Builder {
        private double mLatitude;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude);
        }
    }
}
