/*
 * Builds and shows AlertDialogs that share a fixed title: a plain notice, a notice that finishes a
 * given activity once confirmed, and prompts that open a system settings screen. The two settings
 * prompts share showSettingsDialog, which fires an Intent for the given Settings action when the
 * positive button is pressed. Pressing the negative button just closes the dialog.
 */
package com.norsavan.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 通用提示对话框
 */
public class AlertDialogHelper {

    /**
     * 只有"确定"按钮的提示框
     */
    public static void showCommonDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 同上，点"确定"后关闭activity
     */
    public static void showCommonDialog(Context context, final Activity activity, String message) {
        // Cannot be cancelled, so back or an outside touch does not dismiss it. The only way out
        // is the button, and it always finishes the activity; the dialog context and the finished
        // activity are passed separately.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showNetworkStatusDialog(Activity activity) {
        showSettingsDialog(activity, "当前网络不可用，是否前往设置网络？", Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static void showGPSDialog(Activity activity) {
        showSettingsDialog(activity, "GPS未开启，开启后定位更准确，是否前往设置？", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * The Activity serves both as the dialog context and as the starter of the settings screen.
     */
    private static void showSettingsDialog(final Activity activity, String message, final String action) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(action));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
