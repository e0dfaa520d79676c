package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. Nothing to set up; it keeps the application
 * context, which BitmapDescriptorFactory.fromResource needs to load images.
 */
public class SDKInitializer {

    static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
