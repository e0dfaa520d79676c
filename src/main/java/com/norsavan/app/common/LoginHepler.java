/*
 * Records login state in the preferences store named by AppConstants.SP_CDY_LOGIN. loginSuccess
 * sets the flag and mobile, and getLoginStatus reads the flag back. logoutSuccess clears the flag,
 * the user cache and the charging and reservation state.
 */
package com.norsavan.app.common;

import android.content.Context;
import android.content.Intent;

import com.norsavan.app.activity.LoginActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.utils.SPUtils;

/**
 * 登录管理类
 */

public class LoginHepler {
    private static LoginHepler instance = null;
    private static SPUtils spUtils = null;

    private Context mContext;

    private LoginHepler(Context context) {
        spUtils = SPUtils.getInstance(context, AppConstants.SP_CDY_LOGIN);
        mContext = context;
    }

    public static LoginHepler getInstance(Context context) {
        // Builds a new instance on every call, so the static instance and spUtils point at the
        // Context passed most recently.
        instance = new LoginHepler(context);
        return instance;
    }

    /**
     * 登录成功（密码不保存）
     */
    public void loginSuccess(String mobile, String password) {
        spUtils.put("loginStatus", true);
        spUtils.put("mobile", mobile);
        // The password argument is never written; an empty value replaces any stored one.
        spUtils.put("password", "");
    }

    /**
     * 登出成功
     */
    public void logoutSuccess() {
        spUtils.put("loginStatus", false);
        spUtils.put("password", "");
        UserCache.clearUserCache(mContext);// 清除个人信息缓存
        AppUtil.setChargingStatus(mContext, false);// 非充电状态
        AppUtil.setReserveStatus(mContext, false);// 非预约状态
        // This key lives in the separate SP_CDY store, not the login store held in spUtils.
        SPUtils.getInstance(mContext, AppConstants.SP_CDY).put(AppConstants.SP_START_CHARGING_TIME, 0L);// 充电开始时间清零
    }

    /**
     * 获取登录状态
     */
    public boolean getLoginStatus() {
        return (Boolean) spUtils.get("loginStatus", false);
    }

    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
