package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's my-location display settings. The stand-in map draws no
 * location mark, so they are accepted and ignored.
 */
public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
                                   BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
