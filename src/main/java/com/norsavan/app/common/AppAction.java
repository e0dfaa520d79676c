/*
 * Holds the action strings that name app events; AppUtil, for one, posts an Intent carrying
 * LOGIN_INVALID on EventBus. Each value is PACKAGE_NAME, a dot and the constant's own name; for
 * example, LOGOUT is "com.norsavan.app.LOGOUT". Senders and receivers both compare against these
 * constants, so the strings only need to stay unique and unchanged between them.
 */
package com.norsavan.app.common;

/**
 * Only static constants; the class is never instantiated for its values.
 */
public class AppAction {

    /**
     * Prefix of every action below; changing it changes all of them at once.
     */
    public static final String PACKAGE_NAME = "com.norsavan.app";
    /**
     * 重置密码，界面跳转
     */
    public static final String INPUT_NEW_PASSWORD = PACKAGE_NAME + ".INPUT_NEW_PASSWORD";
    public static final String RESET_PASSWORD = PACKAGE_NAME + ".RESET_PASSWORD";
    public static final String GET_CODE = PACKAGE_NAME + ".GET_CODE";
    /**
     * 修改手机号成功
     */
    public static final String UPDATE_MOBILE_SUCCESS = PACKAGE_NAME + ".UPDATE_MOBILE_SUCCESS";
    public static final String UPDATE_NICK_SUCCESS = PACKAGE_NAME + ".UPDATE_NICK_SUCCESS";
    /**
     * 注销登录
     */
    public static final String LOGOUT = PACKAGE_NAME + ".LOGOUT";
    /**
     * Named after its event; senders and receivers must use this same constant for the names to
     * match.
     */
    public static final String COLLECT_LIST_UPDATE = PACKAGE_NAME + ".COLLECT_LIST_UPDATE";
    public static final String PAY_SUCCESS = PACKAGE_NAME + ".PAY_SUCCESS";
    public static final String PAY_FAILED = PACKAGE_NAME + ".PAY_FAILED";
    public static final String UPDATE_HEAD_IMAGE = PACKAGE_NAME + ".UPDATE_HEAD_IMAGE";

    public static final String PROGRESS_BAR_SHOW = PACKAGE_NAME + ".PROGRESS_BAR_SHOW";
    public static final String PROGRESS_BAR_CLOSE = PACKAGE_NAME + ".PROGRESS_BAR_CLOSE";

    /**
     * 初始化导航成功的广播
     */
    public static final String INIT_NAVI_SUCCESS = PACKAGE_NAME + ".INIT_NAVI_SUCCESS";
    public static final String NAVI_START = PACKAGE_NAME + ".NAVI_START";
    public static final String NAVI_FINISH = PACKAGE_NAME + ".NAVI_FINISH";
    public static final String INIT_NAVI = PACKAGE_NAME + ".INIT_NAVI";

    /**
     * 登录过期, api错误码 401
     */
    public static final String LOGIN_INVALID = PACKAGE_NAME + ".LOGIN_INVALID";

    public static final String GET_STATION_DETAIL_SUCCESS = PACKAGE_NAME + ".GET_STATION_DETAIL_SUCCESS";

    //取消平台登录时发送此广播
    public static final String PLATFORM_LOGIN_CANCEL = PACKAGE_NAME + ".PLATFORM_LOGIN_CANCEL";
    //登录失败时发送此广播
    public static final String PLATFORM_LOGIN_FAILED = PACKAGE_NAME + ".PLATFORM_LOGIN_FAILED";
    //登录成功时发送此广播
    public static final String PLATFORM_LOGIN_SUCCESS = PACKAGE_NAME + ".PLATFORM_LOGIN_SUCCESS";
    //绑定手机成功
    public static final String PLATFORM_BIND_PHONE_SUCCESS = PACKAGE_NAME + ".PLATFORM_BIND_PHONE_SUCCESS";
    //账号在另一台设备登录时
    public static final String NEW_DEVICE_LOGIN = PACKAGE_NAME + ".NEW_DEVICE_LOGIN";
}
