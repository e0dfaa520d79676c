package com.norsavan.app.third.bdmap;

/**
 * Describe : 百度地图参数常量
 */

public class BDMapConstant {
    /**
     * Default zoom level for the Baidu map. Larger values zoom further in.
     */
    public static final float zoom = 12;//地图放大倍数 默认12
}
