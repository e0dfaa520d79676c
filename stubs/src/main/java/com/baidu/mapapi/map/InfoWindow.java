package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's info window: an image with a click listener. The stand-in map
 * has no projection, so the point and offset are ignored.
 */
public class InfoWindow {

    final BitmapDescriptor mBitmap;
    final OnInfoWindowClickListener mListener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        mBitmap = bitmap;
        mListener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
