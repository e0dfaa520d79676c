/*
 * Logs package added, removed and replaced broadcasts, and on a replace also resets a first-entry
 * flag in the "SP_Cdy" preferences.
 */
package com.norsavan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norsavan.app.utils.SPUtils;

public class InitApkBroadCastReceiver extends BroadcastReceiver{
    private static final String TAG = "InitApkReceive";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Log.e(TAG,"onReceive: 监听到系统广播添加");
        }
        if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
            Log.e(TAG,"onReceive: 监听到系统广播移除");
        }
        if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
            Log.e(TAG,"onReceive: 监听到系统广播替换");
            // Later reads of IS_FIRST_ENTER from the same "SP_Cdy" store see false after an app
            // update.
            SPUtils.getInstance(context,"SP_Cdy").put("IS_FIRST_ENTER",false);
        }

    }
}
