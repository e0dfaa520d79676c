/*
 * Creates the target file if it is missing, then starts logcat, which writes error-level entries
 * with timestamps into that file. The process keeps running on its own after exec returns, and an
 * IOException is printed rather than thrown.
 */
package com.norsavan.app.common;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void logToFile(String bugFile) {
        try {
            Log.e(TAG, "logToFile: ");
            File file = new File(bugFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            // For bugFile "Logcat.txt" this builds "logcat -f Logcat.txt -v time *:e".
            String command = "logcat -f " + bugFile + " -v time *:e";
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
