/*
 * Base class for the app's portrait, title-less activities. It registers each instance with
 * AppManager and EventBus, times how long the app stays in the background, and turns charging-end
 * events into a single settlement screen. onStop starts a one-second tick on a static Handler once
 * AppManager reports the app is no longer in front, and onResume cancels that tick. After 180
 * ticks a STOP_SERVICE Intent is posted on EventBus. The static isActive flag and handledEvent are
 * shared by all subclasses, while the fee, electricity and flag fields belong to each instance and
 * are read by startActivity(String).
 */
package com.norsavan.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norsavan.app.activity.ChargingActivity;
import com.norsavan.app.activity.SettlementOfChargingActivity;
import com.norsavan.app.activity.StartChargeActivity;
import com.norsavan.app.common.AppConstants;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * activity基类
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "BaseActivity";

    private Context mContext;
    public static boolean isActive = true;
    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so events reach every activity between
        // those calls, including stopped activities behind the current screen.
        EventBus.getDefault().register(this);
        mContext = this;

        // These preferences hold the fee, electricity and start time that the settlement code
        // reads.
        spUtils = SPUtils.getInstance(mContext, AppConstants.SP_CDY);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is static, so only the first activity resumed after the app went to the
        // background enters this branch.
        if (!isActive) {
            isActive = true;
            mHandler.removeCallbacks(appBackgroundTimingThread);
            appBackgroungDuration = 0;
            Log.e(TAG, "onResume>>>app从后台唤醒");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping one activity while another of the app's activities is in front starts no timer.
        // The timer starts only when a stop leaves the app off screen.
        if (!AppManager.isAppOnForeground(BaseActivity.this)) {
            Log.e(TAG, "onStop>>>app进入后台");
            isActive = false;
            mHandler.postDelayed(appBackgroundTimingThread, 1000);
        }
    }

    /**
     * Static, so one Handler serves all activities. handleMessage adds nothing, and the Handler is
     * used only to post and remove the timing Runnable.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Counts background seconds. onResume resets it, so each trip to the background counts from
     * zero.
     */
    int appBackgroungDuration = 0;
    Runnable appBackgroundTimingThread = new Runnable() {
        @Override
        public void run() {
            appBackgroungDuration++;
            // At one tick per second, 180 ticks is about three minutes, after which the Runnable
            // stops rescheduling itself.
            if (appBackgroungDuration >= 180) {
                Log.e(TAG, "onStop>>>app进入后台到达3分钟");
                mHandler.removeCallbacks(appBackgroundTimingThread);
                // 停止service
                EventBus.getDefault().post(new Intent("STOP_SERVICE"));
            } else {
                Log.e(TAG, "app进入后台：" + appBackgroungDuration + "秒");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback here keeps this instance's Runnable from running after the
        // activity is destroyed.
        mHandler.removeCallbacks(appBackgroundTimingThread);
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity and is consumed. Repeats from a held key
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract void initView();

    /**
     * Every registered activity receives each posted Intent, and the first to receive it handles
     * it for all, so one settlement screen opens. Nothing happens while the current activity is
     * ChargingActivity.
     */
    @Subscribe
    public void onEventMainThreadBase(Intent data) {
        // The current activity, not this instance, decides whether anything happens, so every
        // subscriber reaches the same decision.
        Class<? extends Activity> currClass = AppManager.getInstance().getCurrentActivity().getClass();
        // The Intent is compared by reference, so two separately posted Intents with the same
        // action are both handled. An Intent with any other action, such as STOP_SERVICE, only
        // updates handledEvent.
        if (!currClass.equals(ChargingActivity.class) && data != handledEvent) {
            handledEvent = data;
            String action = data.getAction();
            // Uses the event's fee and electricity values. The flag is null here, since a
            // BALANCE_NOT_ENOUGH event clears it after its own settlement. Ignored while on
            // StartChargeActivity.
            if (action.equals("STOP_CHARGING_SERVER") && !currClass.equals(StartChargeActivity.class)) {
                chargingAmount = data.getStringExtra("fee");
                chargingElec = data.getStringExtra("electricity");
                startActivity(flag);
            } else if (action.equals("BALANCE_NOT_ENOUGH")) {
                flag = "BALANCE_NOT_ENOUGH";
                chargingAmount = (String) spUtils.get(AppConstants.SP_CHARGING_FEE, "0.00");
                chargingElec = (String) spUtils.get(AppConstants.SP_CHARGING_ELEC, "0.00");
                startActivity(flag);
                flag = null;
            }
        }
    }

    /** The last Intent handled above, shared by all activities. */
    private static Intent handledEvent;

    String chargingAmount = null;
    String chargingElec = null;
    String chargingDuration = null;
    String flag = null;

    /**
     * Overloads Activity.startActivity: this String form builds the settlement Intent and hands it
     * to the Intent form.
     */
    private void startActivity(String flag) {
        // 设置当前为非充电状态
        AppUtil.setChargingStatus(mContext, false);
        // 计算充电时长
        long startChargingTime = (long) spUtils.get(AppConstants.SP_START_CHARGING_TIME, 0L);
        long currTime = System.currentTimeMillis();
        // Milliseconds are truncated to whole seconds, so a 125,900 ms session gives 125 s.
        long elapsedSeconds = (currTime - startChargingTime) / 1000;

        Intent intent = new Intent(mContext, SettlementOfChargingActivity.class);
        intent.putExtra("duration", getDuration(elapsedSeconds));
        intent.putExtra("fee", chargingAmount + "¥");
        intent.putExtra("electricity", chargingElec + "KWH");
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * Formats seconds as hh:mm:ss with each part padded to two digits. For example, 3725 gives
     * h=1, m=62%60=2 and s=5, which prints "01:02:05". Hours do not wrap, so 100 hours or more
     * print with three digits.
     */
    private String getDuration(long longTime) {
        int h = (int) (longTime / 3600);
        int m = (int) (longTime / 60) % 60;
        int s = (int) (longTime % 60);
        String hours = h < 10 ? "0" + h : String.valueOf(h);
        String min = m < 10 ? "0" + m : String.valueOf(m);
        String sec = s < 10 ? "0" + s : String.valueOf(s);
        return String.format("%s:%s:%s", hours, min, sec);
    }
}
