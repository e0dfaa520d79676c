/*
 * Helpers shared by screens: distance from the stored device location, a first-launch flag, dot
 * indicator views, keyboard hiding, handling a lapsed login, and the stored charging and
 * reservation state. That state lives in the SP_CDY preferences file and is read and written
 * through SPUtils under AppConstants keys. Readers cast results to fixed types: Boolean for the
 * two status flags, Long for the reservation end time and String for the device coordinates. Any
 * other code that writes those keys must use the same types.
 */
package com.norsavan.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norsavan.app.R;
import com.norsavan.app.activity.LoginActivity;
import com.norsavan.app.activity.MainActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.DensityUtils;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class AppUtil {
    /**
     * 计算设备当前位置到给定经纬度的距离，解析失败时返回 0
     */
    public static double getDistance(Context context, String longitude, String latitude) {
        // Device coordinates are stored as strings; when none are stored, the fixed default
        // strings are parsed instead.
        SPUtils spUtils = SPUtils.getInstance(context, AppConstants.SP_CDY);
        double distance = 0;
        // Any failure, such as a null or non-numeric argument (Double.valueOf("") throws
        // NumberFormatException) or a stored value that is not a String, leaves distance at 0, so
        // 0 also covers "could not compute".
        try {
            Double startLongitude = Double.valueOf((String) spUtils.get(AppConstants.DEVICE_LONGITUDE, "113.42361"));
            Double startLatitude = Double.valueOf((String) spUtils.get(AppConstants.DEVICE_LATITUDE, "23.16711"));
            Double endLongitude = Double.valueOf(longitude);
            Double endLatitude = Double.valueOf(latitude);
            // Both points are passed longitude first, then latitude.
            distance = LocationUtil.distance(startLongitude, startLatitude, endLongitude, endLatitude);
        } catch (Exception e) {
        }
        return distance;
    }

    /**
     * Returns true until IS_FIRST_ENTER is stored as false in SP_CDY.
     */
    public static boolean isFirstEnter(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CDY, Context.MODE_PRIVATE);
        return sp.getBoolean(AppConstants.IS_FIRST_ENTER, true);
    }

    /**
     * 根据 index 动态创建一个点 ImageView，并添加到 container 中
     */
    public static ImageView addDot(LinearLayout container, Context context, int index) {
        // 动态创建一个点并添加到容器中
        ImageView imageView = new ImageView(context);
        // StateListDrawable uses the first state set that matches, so the selected state must come
        // before the empty catch-all set; in the other order every dot would show as normal.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.viewpager_dots_selected));
        drawable.addState(new int[]{}, context.getResources().getDrawable(R.drawable.viewpager_dots_normal));
        imageView.setBackgroundDrawable(drawable);
        container.addView(imageView);
        // Layout params exist only after addView, and the cast holds because the parent is a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Every dot after the first gets a 14dp left margin; with three dots, index 0 sits flush
        // and indexes 1 and 2 each have a 14dp gap before them.
        if (index != 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(context, 14);

        }
        // Reassigning the params applies the changed width, height and margin.
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(Context context, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so the window token is read only
        // when focus exists.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Steps in order: the LoginHepler logout call, clearing the user cache, opening LoginActivity,
     * finishing this activity, and finally posting an Intent carrying LOGIN_INVALID on EventBus
     * for any subscriber. The Intent is posted as an event object, not sent as a system broadcast.
     */
    public static void apiStatus401(Activity activity) {
        LoginHepler.getInstance(activity).logoutSuccess();
        UserCache.clearUserCache(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
        EventBus.getDefault().post(new Intent(AppAction.LOGIN_INVALID));
    }

    /**
     * Unlike apiStatus401, this takes only a Context, does not clear UserCache and does not start
     * LoginActivity; it posts LOGIN_INVALID, shows a toast and calls AppManager.finishAllActivity
     * with MainActivity.class. Toast.makeText needs a thread with a Looper.
     */
    public static void notificationStatus401(Context mContext) {
        LoginHepler.getInstance(mContext).logoutSuccess();
        EventBus.getDefault().post(new Intent(AppAction.LOGIN_INVALID));
        Toast.makeText(mContext, "账号在另一台设备登录", Toast.LENGTH_SHORT).show();
        AppManager.getInstance().finishAllActivity(MainActivity.class);
    }

    public static boolean getChargingStatus(Context mContext) {
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        // Casts the SPUtils result to boolean; false when the key was never written.
        return (boolean) spUtils.get(AppConstants.SP_CHARGING_STATUS, false);
    }

    public static void setChargingStatus(Context mContext, boolean isCharging) {
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        spUtils.put(AppConstants.SP_CHARGING_STATUS, isCharging);
    }

    public static boolean getReserveStatus(Context mContext) {
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        return (boolean) spUtils.get(AppConstants.SP_RESERVE_STATUS, false);
    }

    public static void setReserveStatus(Context mContext, boolean isReserve) {
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        spUtils.put(AppConstants.SP_RESERVE_STATUS, isReserve);
    }

    public static Long getReserveEndTime(Context mContext) {
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        // Returns 0L when no end time was stored.
        return (Long) spUtils.get(AppConstants.SP_RESERVE_END_TIME, 0L);
    }

    /**
     * A null or empty endTime stores 0, the same as the unset default, so getReserveEndTime cannot
     * tell a cleared time from one never set.
     */
    public static void setReserveEndTime(Context mContext, String endTime) {
        Long time = 0L;
        if (!TextUtils.isEmpty(endTime)) {
            // endTime must match "yyyy-MM-dd HH:mm:ss"; the DateUtil result is turned into a long
            // before storing.
            time = DateUtil.str2Long(endTime, "yyyy-MM-dd HH:mm:ss").longValue();
        }
        SPUtils spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
        spUtils.put(AppConstants.SP_RESERVE_END_TIME, time);
    }

}
