/*
 * Location helpers: checks whether the GPS provider is enabled, converts BD09 coordinates to
 * GCJ02, and computes the great-circle distance in kilometres between two points.
 */
package com.norsavan.app.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位相关工具
 */
public class LocationUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double EARTH_RADIUS = 6378.137;// 千米

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only the provider setting, not whether a fix is available.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 百度坐标(BD09)转火星坐标(GCJ02)，返回 {lat, lon}
     */
    public static double[] bd09ToGcj02(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Returns {lat, lon}, with the latitude first like the inputs, whereas distance takes the
        // longitude before the latitude.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * 两点间球面距离，单位千米，保留两位小数
     */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounds to two decimals: 1234.5678 km becomes 123456.78, which rounds to 123457 and gives
        // 1234.57.
        return Math.round(s * EARTH_RADIUS * 100) / 100.0;
    }
}
