/*
 * Validates push tags or an alias and registers them with JPush through a Handler. setTag and
 * setAlias check their input, then queue a message that mHandler turns into a
 * JPushInterface.setAliasAndTags call carrying only tags or only the alias. Each kind has its own
 * callback. On timeout code 6002 the callback re-queues the same value through mHandler after 20
 * seconds if the network is up. Invalid input is only logged, so callers get no result back.
 */
package com.norsavan.app.third.jPush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norsavan.app.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Jpush设置Tag和Alias
 */
@SuppressLint("HandlerLeak")
public class JPushSet {

    private static final String TAG = "TAG_PUSH";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Used for the string resources, the JPush calls and the network check, and held for the
     * object's lifetime.
     */
    private Context mAppContext;

    public JPushSet(Context context) {
        mAppContext = context;
    }

    /**
     * Takes comma-separated tags. For example, "a,b,a" becomes the ordered set {a, b}, because the
     * LinkedHashSet drops duplicates. If any one item fails JPushUtil.isValidTagAndAlias, the
     * whole call is rejected and nothing is sent.
     */
    public void setTag(String tag) {

        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            Log.d(TAG, mAppContext.getString(R.string.error_tag_gs_empty));
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<>();
        for (String sTagItme : sArray) {
            if (!JPushUtil.isValidTagAndAlias(sTagItme)) {
                Log.d(TAG, mAppContext.getString(R.string.error_tag_gs_empty));
                return;
            }
            tagSet.add(sTagItme);
        }

        // First attempts go through mHandler, the same path the callbacks use for retries, so
        // every setAliasAndTags call runs on the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            Log.d(TAG, mAppContext.getString(R.string.error_alias_empty));
            return;
        }
        if (!JPushUtil.isValidTagAndAlias(alias)) {
            Log.d(TAG, mAppContext.getString(R.string.error_tag_gs_empty));
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * JPush hands back the alias it tried. On 6002 that alias is sent again, so repeated timeouts
     * keep retrying every 20 s while JPushUtil.isConnected reports a network. With no network the
     * attempt is dropped.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "设置成功！";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JPushUtil.isConnected(mAppContext)) {// 检查网络是否可用
                        // 1000 * 20 = 20,000 ms.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 20);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Mirrors mAliasCallback but re-sends the tag set it received, so the retry again carries no
     * alias.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JPushUtil.isConnected(mAppContext)) {// 检查网络是否可用
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 20);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Made with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs JPushSet; that thread must have a Looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    // The cast is unchecked; MSG_SET_TAGS is only sent with a Set<String>, either
                    // built in setTag or handed back to mTagsCallback.
                    JPushInterface.setAliasAndTags(mAppContext, null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(mAppContext, (String) msg.obj, null, mAliasCallback);
                    break;

                default:
            }
        }
    };
}
