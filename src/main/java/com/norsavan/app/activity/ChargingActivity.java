/*
 * Shows a running charging session. Elapsed time ticks locally once a second from a start time
 * kept in preferences. Fee and energy figures arrive as Intents over EventBus and are saved back
 * to preferences so a rebuilt screen can restore them. EventBus callbacks and the Timer only store
 * values and send Handler messages, and the Handler does the view and navigation work on the main
 * thread. Stopping needs user confirmation, after which the stop command is re-posted on a
 * one-second Timer until a reply or error arrives or about a minute passes.
 */
package com.norsavan.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.socket.SocketConstant;
import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.DialogUtil;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.widget.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChargingActivity extends BaseActivity {

    private final static String TAG = "ChargingActivity";
    // sp中充电信息
    public final static String SP_CHARGING_STATUS = "CHARGING_STATUS";
    /**
     * Keys in the SPUtils store named "SP_Cdy": the start time in epoch milliseconds, and the last
     * fee and energy strings, which initChargingInfo reads back.
     */
    public final static String SP_START_CHARGING_TIME = "TIME_START_CHARGING";
    public final static String SP_CHARGING_FEE = "SP_CHARGING_FEE";
    public final static String SP_CHARGING_ELEC = "SP_CHARGING_ELEC";
    /**
     * Static, so it outlives this instance. onStop clears it when the whole app leaves the
     * foreground, and onResume uses that to rebuild the clock and re-post the continue Intent.
     */
    public static boolean isActive = true;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.btn_right)
    Button mBtnRight;
    @InjectView(R.id.charging_duration)
    TextView mChargingDuration;
    @InjectView(R.id.sum_of_consumption)
    TextView mAmount;
    @InjectView(R.id.quantity_of_electricity)
    TextView mElec;
    SPUtils spUtils;
    private Context mContext;
    private final int MSG_WHAT_NOT_FIND = 1;                //充电桩暂时无法停止充电，请稍后重试
    private final int MSG_WHAT_TIME_OUT = 2;                //连接超时，请重新连接
    private final int MSG_WHAT_BALANCE_NOT_ENOUGH = 3;      //充电余额不足
    private final int MSG_WHAT_CONTINUE_CHARGING = 4;       //app从后台到前台，继续充电
    private final int MSG_WHAT_CHARGING_SETTLE = 5;         //充电结算
    private final int MSG_WHAT_UPDATE_CHARGING_INFO = 6;    //更新充电信息
    private final int MSG_WHAT_STOP_CHARGING_SERVER = 7;    //接到服务器的消息，停止充电
    /**
     * Re-posts the stop command. It is created on each confirmation and cancelled by
     * cancelTimerTask or by the progress dialog's back key.
     */
    private Timer mTimer;
    /**
     * Clock counters shared by initChargingInfo, which seeds them from elapsed time, and
     * timingThread, which advances them.
     */
    private int hour = 0, minute = 0, second = 0;
    /**
     * Seconds since the stop was confirmed, incremented on the Timer thread.
     */
    private int timeout = 0;
    /**
     * Resend interval, in seconds, for the stop command.
     */
    private int period = 6;
    /**
     * Created with the activity on the main thread, so each message runs there; this is how the
     * Timer thread and EventBus callbacks reach the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_NOT_FIND:
                    // The resend loop stops before the message is shown, so no further stop
                    // commands go out behind it.
                    cancelTimerTask();
                    closeProgressDialog();
                    AlertDialogHelper.showCommonDialog(mContext, "充电桩暂时无法停止充电，请稍后重试");
                    break;
                case MSG_WHAT_TIME_OUT:
                    cancelTimerTask();
                    closeProgressDialog();
                    AlertDialogHelper.showCommonDialog(mContext, "连接超时，请重新连接");
                    break;

                case MSG_WHAT_BALANCE_NOT_ENOUGH:
                    // Stops the service side first, then hands the current display to settlement
                    // with the balance flag.
                    EventBus.getDefault().post(new Intent("STOP_SERVICE"));
                    startActivity("BALANCE_NOT_ENOUGH");
                    break;
                case MSG_WHAT_CONTINUE_CHARGING:
                    EventBus.getDefault().post(new Intent("ACTION_CONTINUE_CHARGING_APP"));
                    spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
                    initChargingInfo();
                    break;
                case MSG_WHAT_CHARGING_SETTLE:
                    Intent settlementIntent = new Intent(mContext, SettlementOfChargingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chargingInfo", (ChargingInfo) msg.obj);
                    settlementIntent.putExtras(bundle);
                    startActivity(settlementIntent);
                    finish();
                    break;
                case MSG_WHAT_UPDATE_CHARGING_INFO:
                    //更新充电信息
                    spUtils.put(SP_CHARGING_FEE, amount);
                    spUtils.put(SP_CHARGING_ELEC, elec);
                    mAmount.setText(amount + "¥");
                    mElec.setText(elec + " KWH");
                    break;

                case MSG_WHAT_STOP_CHARGING_SERVER:
                    //接到服务器的消息，停止充电
                    cancelTimerTask();
                    spUtils.put(SP_CHARGING_FEE, amount);
                    spUtils.put(SP_CHARGING_ELEC, elec);
                    // The texts are set before startActivity, which reads them back as the final
                    // figures for settlement.
                    mAmount.setText(amount + "¥");
                    mElec.setText(elec + " KWH");
                    EventBus.getDefault().post(new Intent("STOP_SERVICE"));
                    startActivity("STOP_CHARGING_SERVER");
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        // Binds the views through the injector before initView touches mTitle and the other
        // fields.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.charging));
        spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
        // Marks a session as in progress before the clock and figures are restored.
        spUtils.put(SP_CHARGING_STATUS, true);
        initChargingInfo();
        EventBus.getDefault().post(new Intent("ACTION_CONTINUE_CHARGING_APP"));
    }

    private void initChargingInfo() {
        long startTime;
        // The start time comes from the launching Intent when it carries a ChargingInfo, and is
        // then saved. Otherwise it is the saved value, or 0 when none exists.
        ChargingInfo chargingInfo = (ChargingInfo) getIntent().getSerializableExtra("chargingInfo");
        if (null != chargingInfo) {
            startTime = DateUtil.str2Long(chargingInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            spUtils.put(SP_START_CHARGING_TIME, startTime);
            Log.e(TAG, "开始充电的时间：：1111111>>>>" + startTime);
        } else {
            startTime = (long) spUtils.get(SP_START_CHARGING_TIME, (long) 0);
            Log.e(TAG, "开始充电的时间：：2222222>>>>" + startTime);
        }
        // A value of 0 means no known start: the screen shows one second and takes now as the
        // start, leaving the counters unchanged.
        if (startTime == 0) {
            Log.e(TAG, "开始充电的时间：：3333333>>>>" + startTime);
            mChargingDuration.setText(String.format("%s", "00:00:01"));
            startTime = System.currentTimeMillis();
            spUtils.put(SP_START_CHARGING_TIME, startTime);
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: 3725 s elapsed gives hour 1, minute 62 % 60 = 2 and second 5, shown as
            // 01:02:05.
            long elapsedSeconds = (currentTime - startTime) / 1000;// 本地时间戳与后台时间戳相减(单位转换为s)
            hour = (int) (elapsedSeconds / (60 * 60));
            minute = (int) (elapsedSeconds / 60) % 60;
            second = (int) (elapsedSeconds % 60);
            setDuration(hour, minute, second);
        }
        // Removing first keeps a single ticker when this runs again from onResume; two posted
        // copies would each advance the clock every second.
        mHandler.removeCallbacks(timingThread);
        mHandler.postDelayed(timingThread, 1000);

        String slectricity = (String) spUtils.get(SP_CHARGING_ELEC, "0.00");
        String fees = (String) spUtils.get(SP_CHARGING_FEE, "0.00");
        Log.e(TAG, "上一次充电信息>>>>" + slectricity + "---" + fees);
        // Missing keys default to "0.00", and an empty stored string for either value shows zeros
        // instead.
        if (slectricity.equals("") || fees.equals("")) {
            Log.e(TAG, "**********************");
            mAmount.setText(String.format("%s", "0.0¥"));
            mElec.setText(String.format("%s", "0.0 kWH"));
        } else {
            mAmount.setText(String.format("%s", fees + "¥"));
            mElec.setText(String.format("%s", slectricity + " kWH"));
        }
        spUtils.put(SP_CHARGING_STATUS, true);
    }

    /**
     * Pads each part to two digits. Hours of 100 or more print in full, for example 100:05:09.
     */
    private void setDuration(int hour, int minute, int second) {
        String hoursString;
        String minuteString;
        String secondString;
        if (hour < 10) {
            hoursString = "0" + hour;
        } else {
            hoursString = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = String.valueOf(second);
        }


        String sumOfTimeStr = String.format("%s:%s:%s", hoursString, minuteString, secondString);
        mChargingDuration.setText(sumOfTimeStr);
    }

    /**
     * Runs on the main thread through mHandler and reschedules itself each second. It counts ticks
     * rather than reading the clock, and initChargingInfo resyncs the counters from the start
     * time.
     */
    Runnable timingThread = new Runnable() {
        @Override
        public void run() {
            second++;
            // Example: 00:59:59 turns second 60 into 0 with minute 60, then minute 60 into 0 with
            // hour 1, giving 01:00:00.
            if (second >= 60) {
                second = 0;
                minute++;
            }
            if (minute >= 60) {
                minute = 0;
                hour++;
            }
            setDuration(hour, minute, second);
            mHandler.postDelayed(this, 1000);
        }
    };

    @OnClick({R.id.btn_right, R.id.stop_charge, R.id.back_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_charge:
                finishCharging();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the background resyncs; ordinary resumes leave the running ticker
        // alone.
        if (!isActive) {
            Log.e(TAG, "onResume>>>app从后台唤醒");
            isActive = true;
            EventBus.getDefault().post(new Intent("ACTION_CONTINUE_CHARGING_APP"));
            initChargingInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!AppManager.isAppOnForeground(this)) {
            //app 进入后台
            Log.e(TAG, "onStop>>>app进入后台");
            isActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
        // Stops the resend Timer and the ticker so that neither touches this screen's views after
        // it is destroyed.
        cancelTimerTask();
        mHandler.removeCallbacks(timingThread);
    }

    /**
     * 结束充电
     */
    private void finishCharging() {
        new CustomDialog.Builder(mContext).setMessage("确定要结束充电？").
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The command goes out once at confirmation, and the Timer then repeats
                        // it.
                        sendEvent();
                        dialog.dismiss();
                        showProgressDialog("正在连接...");
                        // Cancelling any earlier Timer first keeps a single resend loop, and
                        // timeout restarts at 0.
                        cancelTimerTask();
                        timeout = 0;
                        mTimer = new Timer();
                        // 每秒计时，按周期重发停止指令，超过60秒提示超时
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timeout++;
                                // With period 6, resends happen at 2, 6, 12 … 60 s. Because 60 is
                                // a multiple of 6, the timeout branch first fires at 61 s.
                                if (timeout % period == 0 || timeout == 2) {
                                    sendEvent();
                                } else if (timeout >= 60) {
                                    // The Timer thread cannot touch views, so the timeout is
                                    // reported through mHandler.
                                    mHandler.sendEmptyMessage(MSG_WHAT_TIME_OUT);
                                    timeout = 0;
                                    cancel(); // this task only: the handler cancels mTimer on the main thread
                                }
                            }
                        }, 1000, 1000);
                    }
                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Only resets timeout when no Timer is running. It is called before a new Timer starts and
     * when a reply, a timeout or onDestroy ends the wait.
     */
    private void cancelTimerTask() {
        timeout = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Posts the finish-charging command string from SocketConstant as the INSTRUCT extra of a
     * STOP_CHARGING_APP Intent. It is called once at confirmation and again by the resend Timer.
     */
    private void sendEvent() {
        Intent intent = new Intent("STOP_CHARGING_APP");
        intent.putExtra("INSTRUCT", SocketConstant.getCommandStr(mContext, SocketConstant.CODE_FINISH_CHARGING_APP));
        EventBus.getDefault().post(intent);
    }

    /**
     * Hands the currently displayed duration, fee and energy text to the settlement screen, with
     * flag telling it why charging ended, and closes this screen.
     */
    private void startActivity(String flag) {
        AppUtil.setChargingStatus(mContext, false);
        Intent intent = new Intent(mContext, SettlementOfChargingActivity.class);
        // These are display texts, so the fee and energy values carry the "¥" and " KWH" or " kWH"
        // suffixes added when they were shown.
        intent.putExtra("duration", mChargingDuration.getText().toString());
        intent.putExtra("fee", mAmount.getText().toString());
        intent.putExtra("electricity", mElec.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }

    /**
     * Null until the first stop confirmation, which is why closeProgressDialog checks it.
     */
    ProgressDialog progressDialog = null;

    private void showProgressDialog(String message) {
        progressDialog = DialogUtil.createProgressDialog(mContext, message, false, true);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press acts: it stops the resend Timer and closes the dialog
                // while the screen stays open. Stop commands already posted are not withdrawn.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    timeout = 0;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Latest figures from the EventBus callback, read by the Handler when its message is handled.
     */
    private String amount, elec;

    @Subscribe
    public void onEventMainThread(Intent event) {
        String action = event.getAction();
        if (action.equals("STOP_CHARGING_SERVER")) {
            amount = event.getStringExtra("fee");
            elec = event.getStringExtra("electricity");
            mHandler.sendEmptyMessage(MSG_WHAT_STOP_CHARGING_SERVER);
        } else if (action.equals("CHARGING_INFO_SERVER")) {
            amount = event.getStringExtra("fee");
            elec = event.getStringExtra("electricity");
            mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_CHARGING_INFO);
        } else if (action.equals("NOT_FOUND")) {
            mHandler.sendEmptyMessage(MSG_WHAT_NOT_FIND);
        } else if (action.equals("BALANCE_NOT_ENOUGH")) {
            mHandler.sendEmptyMessage(MSG_WHAT_BALANCE_NOT_ENOUGH);
        } else if (action.equals("SERVER_ERROR")) {

        } else if (action.equals("CONNECT_FAILED")) {

        }
    }
}
