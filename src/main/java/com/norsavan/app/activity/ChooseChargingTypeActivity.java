/*
 * Lets the user pick alternating-current or direct-current piles at the station passed in the
 * launching Intent, and reserve one. initView counts the free piles of each type from the station.
 * onClick switches the highlighted type or, on confirm, runs a chain: a balance check in
 * getBalance, a reserve request in reserve, an EventBus reply handled in onEventMainThread, then
 * lookups in reservationInfo. The steps hand off through mHandler messages and the shared fields
 * userBanlance, chargingType, reCallTime and reservationInfo, so each field is written before the
 * message that reads it is sent.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.entity.ChargingRule;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.entity.ReservationInfo;
import com.norsavan.app.socket.SocketConstant;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseChargingTypeActivity extends BaseActivity {
    private static final String TAG = "ChargingTypeActivity";
    private Context mContext;
    //0：交流桩（alternating current）,1：直流桩（direct current）
    private final int ALTERNATING_CURRENT = 0;
    /**
     * The same codes are sent as typeId by reserve, and initView matches pile.type against their
     * string forms "0" and "1".
     */
    private final int DIRECT_CURRENT = 1;
    @InjectView(R.id.tv_alternating_current)
    TextView mAlternatingCurrentTv;
    @InjectView(R.id.icon_alternating_current)
    ImageView mIconAlternatingCurrent;
    @InjectView(R.id.tv_count_alternating_current)
    TextView mCountAlternatingCurrent;
    @InjectView(R.id.icon_direct_current)
    ImageView mIconDirectCurrent;
    @InjectView(R.id.tv_direct_current)
    TextView mDirectCurrent;
    @InjectView(R.id.tv_count_direct_current)
    TextView mCountDirectCurrent;
    @InjectView(R.id.title)
    TextView mTitle;
    /**
     * Starts as alternating current, matching the highlight initView applies. Only onClick changes
     * it, and the confirm check and the balance step read it.
     */
    private int chargingType = ALTERNATING_CURRENT;
    private ProgressDialog progressDialog;
    private ChargingStation station;

    //慢充空闲桩
    private int slowFreeCount = 0;
    //快充空闲桩
    private int fastFreeCount = 0;

    /**
     * Message codes for mHandler, each marking one step of the reservation chain.
     */
    private final int MSG_WHAT_RESERVE_FAILED = 1;
    private final int MSG_WHAT_RESERVE_SUCCESS = 2;
    private final int MSG_WHAT_RESERVE = 3;
    private final int MSG_WHAT_CHECK_BALANCE = 4;

    /**
     * Built at field initialisation with the no-argument Handler constructor, so it binds to the
     * looper of the thread that creates the activity. handleMessage runs there even when messages
     * are sent from network callbacks or event delivery.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by the failure paths of reserve, onEventMainThread and reservationInfo.
                // This case ends the activity after the toast, whose text tells the user to check
                // their reservations because the server may still have made one.
                case MSG_WHAT_RESERVE_FAILED:
                    closeProgressDialog();
                    Toast.makeText(mContext, "预约超时，请到预约信息栏查看是否预约成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Reads reservationInfo, which reservationInfo() assigns before sending this
                // message. The dialog ignores back and outside touches, so its button is the only
                // way out.
                case MSG_WHAT_RESERVE_SUCCESS:
                    closeProgressDialog();
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("预约成功").setMessage("成功预约电桩" + reservationInfo.code)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //存储预约信息
                                    SPUtils.getInstance(mContext, "SP_Cdy").put("RESERVE_STATUS", true);
                                    //跳转我的预约页面
                                    Intent intent = new Intent(mContext, MyReservationActivity.class);
                                    startActivity(intent);
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    break;

                // Sent with a delay from onEventMainThread (5000 ms) and from the retry in
                // reservationInfo (3000 ms). It looks up the reservation by the mobile number
                // stored in UserCache.
                case MSG_WHAT_RESERVE:
                    reservationInfo(UserCache.getProperty(mContext, "userMobile"));
                    break;

                // userBanlance has just been written by getBalance. A balance of zero or below
                // stops here with an offer to open WalletActivity; otherwise the reserve request
                // is sent for the current chargingType.
                case MSG_WHAT_CHECK_BALANCE:
                    if (userBanlance <= 0) {
                        closeProgressDialog();
                        new CustomDialog.Builder(mContext).
                                setMessage("账户余额不足，请先充值")
                                .setPositiveButton("前往充值",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                startActivity(new Intent(mContext,
                                                        WalletActivity.class));
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // Cancel only closes this dialog and leaves the
                                                // activity open; the progress dialog was already
                                                // closed above.
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    } else {
                        reserve(station.id, chargingType);
                    }
                    break;
            }
        }
    };
    /**
     * Counts retries of reservationInfo. Because the check is >= 1, a lookup that keeps returning
     * a non-zero status is tried twice in all, and the counter is reset to 0 when it gives up.
     */
    private int reCallTime = 0;
    private ReservationInfo reservationInfo;
    /**
     * Written by getBalance and read only in the MSG_WHAT_CHECK_BALANCE branch.
     */
    private double userBanlance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because every bound view is required.
        setContentView(R.layout.activity_choose_charging_type);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        // mContext must be set first, because the dialogs, toasts and preference calls in the
        // handler and callbacks all use it.
        mContext = this;
        //设置标题
        mTitle.setText(mContext.getString(R.string.choose_charging_type));
        // With no "station" extra, both counts stay 0, so confirm stops at the no-pile toast
        // before any request that reads station.
        station = (ChargingStation) getIntent().getSerializableExtra("station");
        if (station != null) {
            List<ChargingPile> pileList = station.pileList;
            for (int i = 0; i < pileList.size(); i++) {
                ChargingPile pile = pileList.get(i);
                // Only piles with status "1" count as free, and piles of any other type are
                // ignored. For example, piles (type "0", status "1"), (type "0", any other status)
                // and (type "1", status "1") give slowFreeCount 1 and fastFreeCount 1.
                if (pile.type.equals("0") && pile.status.equals("1")) {
                    slowFreeCount++;
                } else if (pile.type.equals("1") && pile.status.equals("1")) {
                    fastFreeCount++;
                }
            }
        }
        mCountDirectCurrent.setText("空闲 : " + fastFreeCount);
        mCountAlternatingCurrent.setText("空闲 : " + slowFreeCount);
        // 显示充电桩类型
        chooseChargingType(ALTERNATING_CURRENT);
    }

    /**
     * The injector wires these four ids to this one method; the switch on view id separates them.
     */
    @OnClick({R.id.back_btn, R.id.confirm_btn, R.id.layout_alternating_current, R.id.layout_direct_current})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.confirm_btn:
                // Blocks confirm when the selected type has no free pile, so the balance and
                // reserve requests are made only when initView counted at least one free pile of
                // that type.
                if ((chargingType == ALTERNATING_CURRENT && slowFreeCount == 0)
                        || (chargingType == DIRECT_CURRENT && fastFreeCount == 0)) {
                    Toast.makeText(mContext, "暂无充电桩可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                new CustomDialog.Builder(mContext).
                        setMessage("确定要预约吗？")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // The progress dialog opened here stays up through
                                        // getBalance and reserve, and is closed by whichever
                                        // branch ends the chain.
                                        showProgressDialog("正在加载...");
                                        getBalance(UserCache.getUserId(mContext));
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                break;

            case R.id.layout_alternating_current:
                // The field must be set here as well as repainting, because chooseChargingType
                // only changes the views and its parameter hides the field.
                chargingType = ALTERNATING_CURRENT;
                chooseChargingType(ALTERNATING_CURRENT);
                break;
            case R.id.layout_direct_current:
                chargingType = DIRECT_CURRENT;
                chooseChargingType(DIRECT_CURRENT);
                break;
            default:
                break;
        }
    }

    /**
     * 选择交流桩或者直流桩
     *
     * @param chargingType
     */
    private void chooseChargingType(int chargingType) {
        int COLOR_LABEL_SELECTED = 0xFF17B4A3;
        int COLOR_LABEL_NORMAL = 0xFFC9C9C9;
        int COLOR_COUNT_SELECTED = 0xFF555555;
        int COLOR_COUNT_NORMAL = 0xFFC9C9C9;

        // This is the parameter, not the field. Any value other than ALTERNATING_CURRENT paints
        // the direct-current side as selected.
        if (chargingType == ALTERNATING_CURRENT) {
            mIconAlternatingCurrent.setVisibility(View.VISIBLE);
            mAlternatingCurrentTv.setTextColor(COLOR_LABEL_SELECTED);
            mCountAlternatingCurrent.setTextColor(COLOR_COUNT_SELECTED);

            // The unselected icon is made INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            mIconDirectCurrent.setVisibility(View.INVISIBLE);
            mDirectCurrent.setTextColor(COLOR_LABEL_NORMAL);
            mCountDirectCurrent.setTextColor(COLOR_COUNT_NORMAL);

        } else {
            mIconDirectCurrent.setVisibility(View.VISIBLE);
            mDirectCurrent.setTextColor(COLOR_LABEL_SELECTED);
            mCountDirectCurrent.setTextColor(COLOR_COUNT_SELECTED);

            mIconAlternatingCurrent.setVisibility(View.INVISIBLE);
            mAlternatingCurrentTv.setTextColor(COLOR_LABEL_NORMAL);
            mCountAlternatingCurrent.setTextColor(COLOR_COUNT_NORMAL);

        }
    }

    private void showProgressDialog(String msg) {
        // Creates the dialog once and then reuses it. msg only takes effect on the first call;
        // later calls reshow the existing dialog with its first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void closeProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so every branch can call it
        // without checking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Receives Intents posted on the default EventBus. The action string selects the case, and
     * other actions are ignored.
     */
    @Subscribe
    // 添加注解，表示onEvent是一个订阅方法，用于接收事件，并且处理事件
    public void onEventMainThread(Intent data) {
        String msg = data.getAction();
        if (msg.equals("ACTION_RESERVE_SERVER")) {
            // Both cases post STOP_CONNECT_APP before acting on the reply.
            EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
            // A status other than SocketConstant.PILE_STATUS_NORMAL fails at once. A normal status
            // waits 5000 ms before the first reservationInfo lookup, with at most one retry 3000
            // ms later, so success or failure shows about 5 to 8 seconds after the reply plus
            // request time.
            if (!(data.getStringExtra("status").equals(SocketConstant.PILE_STATUS_NORMAL))) {
                mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESERVE, 5000);
            }

        } else if (msg.equals("CONNECT_FAILED") || msg.equals("NOT_FOUND")) {
            EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
            mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
        }
    }

    /**
     * On status 0 this does not complete the reservation itself. It posts an ACTION_RESERVE_APP
     * Intent carrying the returned pileId and the station's emptyCost, and the chain continues
     * when onEventMainThread receives ACTION_RESERVE_SERVER, CONNECT_FAILED or NOT_FOUND.
     */
    private void reserve(String stationId, int typeId) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.reserve(stationId, typeId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read in full as UTF-8 before parsing; reading it consumes
                        // the body, so it is read only once.
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "预约" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 0) {
                            String pileCode = jsonObject.getString("pileId");
                            Intent intent = new Intent("ACTION_RESERVE_APP");
                            intent.putExtra("emptyCost", station.chargingSub.emptyCost);
                            intent.putExtra("pileCode", pileCode);
                            EventBus.getDefault().post(intent);
                        } else {
                            // A non-zero status clears the reserve flag through AppUtil before
                            // reporting failure.
                            AppUtil.setReserveStatus(mContext, false);
                            mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the progress dialog and shows a toast, leaving
                // the activity open.
                closeProgressDialog();
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询用户预约信息
     *
     * @param mobile
     */
    private void reservationInfo(String mobile) {
        // Called from mHandler for MSG_WHAT_RESERVE. It fills a new ReservationInfo from the
        // "result" object, and its ChargingRule from the nested "chargingSub" object.
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.reservationInfo(mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "预约信息>>>" + result);
                        JSONObject resultJo = new JSONObject(result);
                        if (resultJo.getInt("status") == 0) {
                            reservationInfo = new ReservationInfo();
                            JSONObject jo = resultJo.getJSONObject("result");
                            reservationInfo.stationName = jo.getString("name");
                            reservationInfo.longitude = jo.getString("longitude");
                            reservationInfo.latitude = jo.getString("latitudes");
                            reservationInfo.addr = jo.getString("addr");
                            reservationInfo.code = jo.getString("code");
                            reservationInfo.startTime = jo.getString("startTime");
                            reservationInfo.endTime = jo.getString("endTime");
                            JSONObject joRule = jo.getJSONObject("chargingSub");
                            ChargingRule rule = new ChargingRule();
                            rule.id = joRule.getString("id");
                            rule.chargeCost = joRule.getString("chargeCost");
                            rule.emptyCost = joRule.getString("emptyCost");
                            rule.serviceCost = joRule.getString("serviceCost");
                            rule.parkingCharge = joRule.getString("parkingCharge");
                            rule.discountRate = joRule.getString("discountRate");
                            reservationInfo.chargingSub = rule;

                            // Sent only after every field is assigned, because the success branch
                            // in mHandler reads reservationInfo.code.
                            mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_SUCCESS);
                        } else {
                            // For example, the first non-zero status sets reCallTime to 1 and
                            // retries after 3000 ms. A second non-zero status resets it to 0,
                            // clears the reserve flag and reports failure.
                            if (reCallTime >= 1) {
                                reCallTime = 0;
                                AppUtil.setReserveStatus(mContext, false);
                                mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
                            } else {
                                reCallTime++;
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESERVE, 3000);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_RESERVE_FAILED);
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
                // A network failure here shows a common dialog through AlertDialogHelper, not the
                // toast used by the other callbacks.
                AlertDialogHelper.showCommonDialog(mContext, ChooseChargingTypeActivity.this, getString(R.string.error_msg));
            }
        });
    }

    /**
     *
     * 获取 用户余额
     * @param id
     */
    private void getBalance(String id) {
        // Fetches the balance for the user id. On status 0 it stores the value in userBanlance and
        // hands off to mHandler, which chooses between the top-up dialog and reserve.
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.getBalance(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Also checks for a null body before reading it, which reserve and
                    // reservationInfo do not do.
                    if (response.isSuccessful() && response.body() != null) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "getBalance: "+result );
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            //账户余额
                            userBanlance = jsonObject.getDouble("balance");
                            mHandler.sendEmptyMessage(MSG_WHAT_CHECK_BALANCE);
                        } else {
                            // A non-zero status here, like an unsuccessful response below, ends
                            // the chain with the progress dialog closed and the activity left
                            // open.
                            closeProgressDialog();
                            Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        closeProgressDialog();
                        Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
