/*
 * Fetches a JSON version file from the server and compares its versionCode with the installed one.
 * When the server's version is newer, it offers a dialog whose confirm button opens the given URL
 * in whatever app handles it. The request runs asynchronously, and all work after the response
 * happens in the Retrofit callback. Any failure is only logged or printed.
 */
package com.norsavan.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norsavan.app.common.APIService;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 版本检查
 */
public class AppVersionUtil {
    private final static String TAG = "AppVersionUtil";

    /**
     * 读取服务器上的版本文件 {"versionCode":int, "versionName":String, "url":String}，
     * versionCode大于当前版本时提示更新
     */
    public static void checkVersion(final Context context) {
        // 版本文件在服务器根路径下，与其它cdy/client/dist/*.json一样不用Retrofit2Util
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.SERVER_ADDR).build();
        // This Retrofit has no converter factory, so the call yields a raw ResponseBody that is
        // parsed by hand below.
        Call<ResponseBody> call = retrofit.create(APIService.class).checkAppVersion();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is decoded as UTF-8. A body that is not JSON throws
                        // JSONException, which the catch below swallows, so no dialog appears.
                        JSONObject jo = new JSONObject(new String(response.body().bytes(), "utf-8"));
                        int currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        // For example, server 12 and installed 11 shows the dialog, while an equal
                        // or lower value does nothing. A missing versionCode throws and is caught.
                        if (jo.getInt("versionCode") > currVersion) {
                            // versionName is optional and becomes an empty string when absent. url
                            // is required, and a missing url throws before any dialog.
                            showUpdateDialog(context, jo.optString("versionName"), jo.getString("url"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only network or conversion failures reach here. HTTP error statuses arrive in
                // onResponse and are dropped by the isSuccessful check.
                Log.e(TAG, "版本检查失败：" + t.getMessage());
            }
        });
    }

    private static void showUpdateDialog(final Context context, String versionName, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本" + versionName + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the parsed URL lets the system choose the app to open
                        // it. The negative button has no listener and only dismisses.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
