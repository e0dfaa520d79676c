/*
 * Shows the totals at the end of a charging session. It first resets the stored charging state,
 * then reads a ChargingInfo extra, or, when that is absent, separate duration, fee, electricity
 * and flag string extras. It fills three text views from whichever source it used. A flag produces
 * a prompt explaining why charging stopped.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.SPUtils;

/**
 * 充电完成：结算页面
 */
public class SettlementOfChargingActivity extends BaseActivity {
    private static final String TAG = "SettlementActivity";

    @InjectView(R.id.back_btn)
    LinearLayout mBackBtn;
    @InjectView(R.id.title)
    TextView mTitleTv;
    @InjectView(R.id.tv_charging_duration)//充电时长
            TextView mChargingDurationTv;
    @InjectView(R.id.tv_amount_consumption)//消费金额
            TextView mAmountConsumptionTv;
    @InjectView(R.id.tv_electricity)//电量
            TextView mElectricityTv;
    @InjectView(R.id.tv_prompt_msg)//提示信息
            TextView mPromptMsgTv;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_of_charging);

        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;

        // The back button is hidden, so confirm and the system back key are the ways to leave this
        // screen.
        mBackBtn.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.settlement_of_charging));

        // This runs after mContext is set, because cleanSharePreference passes mContext to
        // SPUtils.
        cleanSharePreference();

        String duration;
        String fee;
        String electricity;
        String flag = null;
        Intent intent = getIntent();
        // A ChargingInfo extra takes priority over the string extras. flag is only read from the
        // string extras, so the prompt can only appear when no ChargingInfo was sent.
        ChargingInfo info = (ChargingInfo) intent.getSerializableExtra("chargingInfo");
        if (info != null) {
            //充电费用
            fee = TextUtils.isEmpty(info.getChargingFee()) ? "0¥" : info.getChargingFee() + "¥";
            //充电电量（KWH）0.00
            electricity = TextUtils.isEmpty(info.getChargingElec()) ? "0KWH" : info.getChargingElec() + "KWH";
            String startTime = info.getStartTime();
            String endTime = info.getEndTime();
            // Both times are parsed in milliseconds and their difference is divided down to whole
            // seconds. Example: 10:00:00 to 11:05:09 gives 3909 s, which splits into hour 1,
            // minute 5 and second 9 and displays as "01:05:09".
            long chargingTime = (DateUtil.str2Long(endTime, "yyyy-MM-dd HH:mm:ss") -
                    DateUtil.str2Long(startTime, "yyyy-MM-dd HH:mm:ss")) / 1000;//充电时间（秒）
            int hour = (int) chargingTime / 3600;
            int minute = (int) (chargingTime % 3600) / 60;
            int second = (int) (chargingTime % 60);
            String h, m, s;
            // Each part is zero-padded to two digits. Hours of 100 or more simply print three
            // digits.
            if (hour < 10) {
                h = "0" + hour;
            } else {
                h = String.valueOf(hour);
            }
            if (minute < 10) {
                m = "0" + minute;
            } else {
                m = String.valueOf(minute);
            }
            if (second < 10) {
                s = "0" + second;
            } else {
                s = String.valueOf(second);
            }
            duration = h + ":" + m + ":" + s;
        } else {
            duration = intent.getStringExtra("duration");
            fee = intent.getStringExtra("fee");
            electricity = intent.getStringExtra("electricity");
            flag = intent.getStringExtra("flag");
        }
        mChargingDurationTv.setText(duration);
        // The "0.00" fallbacks only apply on the string-extra path, because the ChargingInfo path
        // always builds a non-empty fee and electricity.
        mAmountConsumptionTv.setText((!TextUtils.isEmpty(fee) ? fee : "0.00¥"));
        mElectricityTv.setText((!TextUtils.isEmpty(electricity) ? electricity : "0.00KWH"));
        if (!TextUtils.isEmpty(flag)) {//提示消息
            mPromptMsgTv.setVisibility(View.VISIBLE);
            // Any other non-empty flag value makes the prompt visible with whatever text the
            // layout already gives it.
            if (flag.equals("BALANCE_NOT_ENOUGH")) {
                mPromptMsgTv.setText("余额不足，已自动停止充电");
            } else if (flag.equals("SERVER_ERROR")) {
                mPromptMsgTv.setText("服务器错误，已自动停止充电");
            }
        }
    }

    private void cleanSharePreference() {
        SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
        spUtils.put("CHARGING_STATUS", false);
        // The 0l literal makes the stored start time a long rather than an int.
        spUtils.put("TIME_START_CHARGING", 0l);
        spUtils.put("SP_CHARGING_FEE", "0.00");
        spUtils.put("SP_CHARGING_ELEC", "0.00");
    }

    /**
     * Confirming only closes this screen; the stored state was already cleared in initView.
     */
    @OnClick(R.id.btn_confirm)
    public void onClick() {
        finish();
    }
}
