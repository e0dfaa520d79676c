/*
 * Stores the signed-in user's profile, session token and third-party login details in the private
 * preferences file AppConstants.SP_USER_INFO, with one entry per field. saveUser writes everything
 * through one editor, and getUser reads it back with "" or 0 defaults, so an empty or cleared
 * cache yields a blank User rather than null. Single fields are read or changed by key through
 * getProperty, getUserId and getToken, or through SPUtils in updateProperty and getObjProperty,
 * all on the same file. clearUserCache wipes every key at once.
 */
package com.norsavan.app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norsavan.app.common.AppConstants;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.SPUtils;

public class UserCache {

    /**
     * CHECK_CHARGING, LOGIN_PLATFORM and BIND_PHONE hold ints and the other keys hold strings;
     * SharedPreferences throws ClassCastException when a key is read with a getter of the wrong
     * type, so each key must keep its type.
     */
    public static final String USER_ID = "userId";
    public static final String USER_MOBILE = "userMobile";
    public static final String USER_NICK = "userNick";
    public static final String USER_AVATAR = "userAvatar";//头像
    public static final String USER_AGE = "userAge";
    public static final String USER_SEX = "userSex";
    public static final String USER_NAME = "userName";
    public static final String USER_SIGN = "userSign";
    public static final String DEVICE_ID = "deviceId";
    public static final String USER_TOKEN = "userToken";
    public static final String CHECK_CHARGING = "checkCharging";
    //登录id
    public static final String LOGIN_ID = "login_id";
    //登陆渠道
    public static final String LOGIN_PLATFORM = "login_platform";
    //是否绑定手机
    public static final String BIND_PHONE = "bind_phone";
    //微信头像,昵称
    public static final String WEIXIN_HEAD_IMG = "weixin_headImgUrl";
    public static final String WEIXIN_NICKNAME = "weixin_nickName";
    //QQ头像，昵称
    public static final String QQ_NICKNAME = "qq_nickName";
    public static final String QQ_HEAD_IMG = "qq_headImgUrl";

    /**
     * A null in one of the plain string fields removes that key, because putString with null acts
     * as remove; getUser then reads "" for it.
     */
    public static void saveUser(User user, Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(USER_ID, user.id);
        editor.putString(USER_MOBILE, user.mobile);
        editor.putString(USER_NICK, user.nick);
        editor.putString(USER_AVATAR, user.avatar);
        editor.putString(USER_AGE, user.age);
        editor.putString(USER_SEX, user.sex);
        editor.putString(USER_NAME, user.userName);
        editor.putString(USER_SIGN, user.signature);
        // TextUtils.isEmpty treats null and "" alike, so a missing device id is stored as "" and
        // the key still exists.
        editor.putString(DEVICE_ID, !TextUtils.isEmpty(user.deviceId) ? user.deviceId : "");
        editor.putString(USER_TOKEN, !TextUtils.isEmpty(user.token) ? user.token : "");
        // Stored as an int; getUser reads it back with default 0, as it does LOGIN_PLATFORM and
        // BIND_PHONE.
        editor.putInt(CHECK_CHARGING, user.checkCharging);
        editor.putString(LOGIN_ID, !TextUtils.isEmpty(user.loginId) ? user.loginId : "");
        editor.putInt(LOGIN_PLATFORM, user.loginPlatform);
        editor.putInt(BIND_PHONE, user.bindPhone);

        editor.putString(WEIXIN_HEAD_IMG, !TextUtils.isEmpty(user.weixin_headImgUrl) ? user.weixin_headImgUrl : "");
        editor.putString(WEIXIN_NICKNAME, !TextUtils.isEmpty(user.weixin_nickName) ? user.weixin_nickName : "");
        editor.putString(QQ_NICKNAME, !TextUtils.isEmpty(user.qq_nickName) ? user.qq_nickName : "");
        editor.putString(QQ_HEAD_IMG, !TextUtils.isEmpty(user.qq_headImgUrl) ? user.qq_headImgUrl : "");

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getUser call right after this already sees the new values.
        editor.apply();
    }

    /**
     * Never returns null: each missing string key becomes "" and each missing int key becomes 0.
     */
    public static User getUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_USER_INFO, Context.MODE_PRIVATE);
        User user = new User();
        user.id = sp.getString(USER_ID, "");
        user.mobile = sp.getString(USER_MOBILE, "");
        user.nick = sp.getString(USER_NICK, "");
        user.avatar = sp.getString(USER_AVATAR, "");
        user.age = sp.getString(USER_AGE, "");
        user.sex = sp.getString(USER_SEX, "");
        user.userName = sp.getString(USER_NAME, "");
        user.signature = sp.getString(USER_SIGN, "");
        user.deviceId = sp.getString(DEVICE_ID, "");
        user.token = sp.getString(USER_TOKEN, "");
        user.checkCharging = sp.getInt(CHECK_CHARGING, 0);
        user.loginId = sp.getString(LOGIN_ID, "");
        user.loginPlatform = sp.getInt(LOGIN_PLATFORM, 0);
        user.bindPhone = sp.getInt(BIND_PHONE, 0);

        user.weixin_nickName = sp.getString(WEIXIN_NICKNAME, "");
        user.weixin_headImgUrl = sp.getString(WEIXIN_HEAD_IMG, "");
        user.qq_nickName = sp.getString(QQ_NICKNAME, "");
        user.qq_headImgUrl = sp.getString(QQ_HEAD_IMG, "");

        return user;
    }


    /**
     * Clears every key in the user file, including those written through updateProperty.
     */
    public static void clearUserCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes through SPUtils on the same file that getUser reads, so later reads of this key must
     * use a getter matching the type of the value passed in.
     */
    public static void updateProperty(Context context, String propertyName, Object propertyValue) {
        SPUtils spUtils = SPUtils.getInstance(context, AppConstants.SP_USER_INFO);
        spUtils.put(propertyName, propertyValue);
    }

    /**
     * Only valid for string entries; returns "" when the key is missing.
     */
    public static String getProperty(Context context, String propertyName) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(propertyName, "");
    }

    /**
     * Returns whatever SPUtils reports for the key, with defaultValue as the fallback; the caller
     * casts the result to the type it expects.
     */
    public static Object getObjProperty(Context context, String propertyName, Object defaultValue) {
        SPUtils spUtils = SPUtils.getInstance(context, AppConstants.SP_USER_INFO);
        Object propertyValue = spUtils.get(propertyName, defaultValue);
        return propertyValue;
    }

    /**
     * Same value as getUser(context).id, without reading the other fields; "" after
     * clearUserCache.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_USER_INFO, Context.MODE_PRIVATE);
        String userId = sp.getString(USER_ID, "");
        return userId;
    }

    /**
     * Reads the USER_TOKEN entry through getProperty, so it gives "" when no token was saved or
     * the cache was cleared.
     */
    public static String getToken(Context context) {
        return getProperty(context, USER_TOKEN);
    }

}
