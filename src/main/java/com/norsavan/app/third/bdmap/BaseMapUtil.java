/*
 * Helpers for the Baidu location client: one shared option set for continuous positioning, plus
 * start and stop calls that accept a null client.
 */
package com.norsavan.app.third.bdmap;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Describe : 百度定位工具
 */

public class BaseMapUtil {
    /**
     * 连续定位的间隔（毫秒）
     */
    private static final int SCAN_SPAN = 5000;

    /**
     * 需要地址信息、百度经纬度坐标(bd09ll)、连续定位
     */
    public static LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // With this positive span, the client keeps reporting every 5 seconds until it is stopped.
        option.setScanSpan(SCAN_SPAN);
        option.setOpenGps(true);
        return option;
    }

    /**
     * 未启动时启动定位，已启动时请求一次定位。client为null（未获得权限）时不做处理。
     */
    public static void requestLocation(LocationClient client) {
        if (client == null) {
            return;
        }
        // start() begins the periodic reports; once the client is running, requestLocation asks
        // for an extra fix right away.
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public static void stopLocation(LocationClient client) {
        if (client != null) {
            client.stop();
        }
    }
}
