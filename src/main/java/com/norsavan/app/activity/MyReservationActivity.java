/*
 * Shows the current reservation and lets the user cancel it. initView requests the reservation for
 * the cached mobile number; a status-0 reply fills the detail views through setView and stores the
 * end time and a reserved flag through AppUtil, while other outcomes show the empty view, whose
 * tap retries after two seconds. Cancelling posts an ACTION_CANCEL_RESERVE_APP intent with the
 * pile code on EventBus and starts a one-second timer that re-posts it and eventually reports a
 * timeout. An ACTION_CANCEL_RESERVE_SERVER intent reaching onEventMainThread stops the timer and
 * lets mHandler show success, clear the flag and close the screen. mTimer, timeout and pileCode
 * are shared by these paths and the timer thread.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingRule;
import com.norsavan.app.entity.ReservationInfo;
import com.norsavan.app.utils.Arith;
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReservationActivity extends BaseActivity {
    private static final String TAG = "MyReservationActivity";
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.charging_station_name)
    TextView mStationName;
    @InjectView(R.id.distance)
    TextView mDistance;
    @InjectView(R.id.address)
    TextView mAddress;
    @InjectView(R.id.charging_fees)
    TextView mChargingFees;
    @InjectView(R.id.reservation_money)
    TextView mReservationMoney;
    @InjectView(R.id.pile_code)
    TextView mPileCode;
    @InjectView(R.id.finish_time)
    TextView mFinishTime;
    @InjectView(R.id.service_fees)
    TextView mServiceFees;
    @InjectView(R.id.parking_fees)
    TextView mParkingFees;
    @InjectView(R.id.layout_content)
    ScrollView mContentLayout;
    @InjectView(R.id.view_no_collection)
    LinearLayout mNoCollectionView;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;


    private Context mContext;
    private String userMobile; //用户手机号码
    /**
     * Set by setView from the reservation's code, so it is null until a status-0 reply has been
     * shown.
     */
    private String pileCode;
    /**
     * At most one timer runs, because cancelReservation cancels any earlier one before creating a
     * new one.
     */
    private Timer mTimer;
    /**
     * Ticks counted since the current cancel began, one per second; cancelTimer sets it back to 0.
     */
    private int timeout = 0;

    private final int MSG_WHAT_CANCEL_SUCCESS = 0x01;
    private final int MSG_WHAT_TIMEOUT = 0x02;
    /**
     * Timer ticks run on the Timer's own thread, so they reach the screen only through messages to
     * this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Confirmed cancel: stop the retries, clear the reserved flag and close the
                // screen.
                case MSG_WHAT_CANCEL_SUCCESS:
                    Toast.makeText(MyReservationActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    cancelTimer();
                    AppUtil.setReserveStatus(mContext, false);
                    finish();
                    break;
                // A timeout only stops the retries; the screen stays open so the user can try
                // again.
                case MSG_WHAT_TIMEOUT:
                    Toast.makeText(mContext, "连接超时，请重试", Toast.LENGTH_SHORT).show();
                    cancelTimer();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.my_reservation));
        userMobile = UserCache.getProperty(mContext, "userMobile");
        reservationInfo(userMobile);
    }

    @OnClick({R.id.back_btn, R.id.cancel_reservation, R.id.view_no_collection})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_no_collection:
                // Retry from the empty view: show the spinner, hide the empty view and ask again
                // after 2000 ms.
                mProgressBar.setVisibility(View.VISIBLE);
                mNoCollectionView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reservationInfo(userMobile);
                    }
                }, 2000);
                break;
            case R.id.cancel_reservation:
                showDialog();
                break;
            case R.id.back_btn:
                finish();
                break;

        }
    }


    private void showDialog() {
        new CustomDialog.Builder(mContext)
                .setMessage("确定要取消预约吗")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelReservation();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void setView(ReservationInfo entity) {
        mContentLayout.setVisibility(View.VISIBLE);
        mNoCollectionView.setVisibility(View.GONE);
        mStationName.setText(entity.stationName);
        mAddress.setText(entity.addr);
        // getDistance yields 0 on any parse failure, so the text then reads 0.0km; otherwise it is
        // Double.toString of the result plus km.
        mDistance.setText(String.format("%s", Double.toString(getDistance(entity.longitude, entity.latitude)) + "km"));
        pileCode = entity.code;
        mPileCode.setText(entity.code);
        mFinishTime.setText(entity.endTime);
        ChargingRule rule = entity.chargingSub;
        mChargingFees.setText(rule.chargeCost + "元/kwh");
        // The comparison is on the string, so only exactly "0" shows as free; "0.0" would show as
        // 0.0元/kwh.
        String serviceFees = rule.serviceCost.equals("0") ? "免费" : rule.serviceCost + "元/kwh";
        mServiceFees.setText(serviceFees);
        String parkingFees = rule.parkingCharge.equals("0") ? "免费" : rule.parkingCharge + "元/小时";
        mParkingFees.setText(parkingFees);

        Date startDate = DateUtil.str2Date(entity.startTime, "yyyy-MM-dd HH:mm:ss");
        // If the start time does not parse, the start is taken as now, so the elapsed time and the
        // shown amount come from 0 minutes.
        final long startMillis = startDate != null ? startDate.getTime() : System.currentTimeMillis();
        // Whole minutes, truncated: a start 95 s ago gives 1.
        int minute = (int) ((System.currentTimeMillis() - startMillis)/1000/60);
        // The amount is minutes times emptyCost, e.g. 12 × 0.5 = 6.0, handed as a string to
        // Arith.div with "1" and 2 and followed by the 元 sign.
        mReservationMoney.setText(Arith.div(minute * Double.valueOf(rule.emptyCost) +"","1",2) + "元");
    }

    /**
     * Reads the device position from the SP_Cdy store, with fixed fallback strings when a key is
     * absent, and measures to the given point. Any exception, such as a non-numeric or null
     * coordinate or a stored value that is not a String, is swallowed and 0 is returned.
     */
    private double getDistance(String longitude, String latitide) {
        double distance = 0;
        SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
        try {
            Double sLng = Double.valueOf((String) spUtils.get("device_longitude", "113.42361"));
            Double sLat = Double.valueOf((String) spUtils.get("device_latitude", "23.16711"));
            Double eLng = Double.valueOf(longitude);
            Double eLat = Double.valueOf(latitide);
            // Arguments go longitude first, for the device and then for the station.
            distance = LocationUtil.distance(sLng, sLat, eLng, eLat);
        } catch (Exception e) {
        }
        return distance;
    }


    @Subscribe
    public void onEventMainThread(Intent data) {
        String msg = data.getAction();
        if (msg.equals("ACTION_CANCEL_RESERVE_SERVER")) {
            // Calling cancelTimer here and again in the handler is harmless: the second call finds
            // mTimer null and only zeroes timeout.
            cancelTimer();
            mHandler.sendEmptyMessage(MSG_WHAT_CANCEL_SUCCESS);
            EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
        } else if (msg.equals("CONNECT_FAILED")) {

        } else if (msg.equals("NOT_FOUND")) {
            EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
        }
    }

    /**
     * Loads the reservation. Status 0 stores the end time and sets the reserved flag, while
     * another status clears the flag and shows the empty view. An HTTP error or a network failure
     * shows the empty view without touching the flag.
     */
    private void reservationInfo(String userMobile) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.reservationInfo(userMobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "预约信息>>>" + result);
                        JSONObject resultJo = new JSONObject(result);
                        if (resultJo.getInt("status") == 0) {
                            ReservationInfo entity = new ReservationInfo();
                            JSONObject jo = resultJo.getJSONObject("result");
                            entity.stationName = jo.getString("name");
                            entity.longitude = jo.getString("longitude");
                            // The latitude comes from the key "latitudes", not "latitude".
                            entity.latitude = jo.getString("latitudes");
                            entity.addr = jo.getString("addr");
                            entity.code = jo.getString("code");
                            entity.startTime = jo.getString("startTime");
                            entity.endTime = jo.getString("endTime");
                            //存储预约结束时间
                            AppUtil.setReserveEndTime(mContext, entity.endTime);
                            //存储已预约状态
                            AppUtil.setReserveStatus(mContext, true);
                            // The rule is read after the end time and reserved flag are stored, so
                            // a missing rule key throws after the flag is set; setView is then
                            // skipped and, with the spinner already hidden, neither view is
                            // switched.
                            JSONObject joRule = jo.getJSONObject("chargingSub");
                            ChargingRule rule = new ChargingRule();
                            rule.id = joRule.getString("id");
                            rule.chargeCost = joRule.getString("chargeCost");
                            rule.emptyCost = joRule.getString("emptyCost");
                            rule.serviceCost = joRule.getString("serviceCost");
                            rule.parkingCharge = joRule.getString("parkingCharge");
                            rule.discountRate = joRule.getString("discountRate");
                            entity.chargingSub = rule;
                            //动态展示充电桩信息
                            setView(entity);
                        } else {
                            AppUtil.setReserveStatus(mContext, false);
                            mContentLayout.setVisibility(View.GONE);
                            mNoCollectionView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mContentLayout.setVisibility(View.GONE);
                        mNoCollectionView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                mNoCollectionView.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the cancel at once, then restarts the timer from zero: first tick after 1000 ms, then
     * one every 1000 ms.
     */
    private void cancelReservation() {
        Intent intent = new Intent("ACTION_CANCEL_RESERVE_APP");
        intent.putExtra("pileCode", pileCode);
        EventBus.getDefault().post(intent);
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeout++;
                // Every fifth tick re-posts the cancel with the pile code. Because tick 30 is a
                // multiple of 5, the first timeout message is sent at tick 31.
                if (timeout % 5 == 0) {
                    EventBus.getDefault().post(new Intent("ACTION_CANCEL_RESERVE_APP").putExtra("pileCode", pileCode));
                } else {
                    if (timeout >= 30) {
                        // From tick 31 on, each tick that is not a multiple of 5 sends this, until
                        // the handler runs cancelTimer.
                        mHandler.sendEmptyMessage(MSG_WHAT_TIMEOUT);
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Timer.cancel stops later runs; nulling the field makes a repeat call a no-op, and zeroing
     * timeout lets the next cancel count afresh.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        timeout = 0;
    }
}
