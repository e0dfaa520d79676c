/*
 * Checks whether external storage is mounted and returns its root path.
 */
package com.norsavan.app.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        // The path is returned even when the storage is not mounted, so check isSDCardEnable
        // first.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
