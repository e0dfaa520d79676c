/*
 * Two independent checks: whether a string is acceptable as a JPush tag or alias, and whether the
 * device has an active network that is connected.
 */
package com.norsavan.app.third.jPush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Describe : 极光推送工具
 */

public class JPushUtil {
    /**
     * 极光推送的tag/alias只允许字母、数字、下划线、汉字和 @!#$&*+=.|￥
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|￥¥]+$");

    public static boolean isValidTagAndAlias(String s) {
        // matches() requires every character to belong to the class and at least one character to
        // be present; a null argument throws NullPointerException.
        return TAG_ALIAS.matcher(s).matches();
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
