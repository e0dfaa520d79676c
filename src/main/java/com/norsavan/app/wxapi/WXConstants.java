package com.norsavan.app.wxapi;

/**
 * 微信开放平台参数
 */
public class WXConstants {
    /**
     * 微信开放平台应用ID（占位，发布前替换）
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
}
