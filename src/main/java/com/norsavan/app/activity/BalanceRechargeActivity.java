/*
 * Lets the user pick a fixed recharge amount from a grid, choose between two payment channels and
 * start a payment. onCreate inflates the layout, binds views through ButterKnife, then initView
 * fills the grid and registers the wxApi client. Grid clicks set totalAmount, the channel rows set
 * PAY_TYPE, and the recharge button reads both. The weixin path asks the server for signed payment
 * parameters and hands them to wxApi, while the other path delegates to Alipay.Builder. String
 * events on the bus hide the progress bar, and a success event also closes the screen.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.BalanceAmountAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.ProgressViewUtil;
import com.norsavan.app.third.alipay.Alipay;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.wxapi.WXConstants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BalanceRechargeActivity extends BaseActivity {
    private static final String TAG = "BalanceRechargeActivity";
    @InjectView(R.id.grid_view)
    GridView mGridView;

    @InjectView(R.id.title)
    TextView mTitleTv;
    @InjectView(R.id.recharge)
    Button mRechargeBtn;

    @InjectView(R.id.icon_weixin_select)
    ImageView mIconWeixin;
    @InjectView(R.id.icon_alipay_select)
    ImageView mIconAlipay;

    private Context mContext;
    /**
     * Amount to recharge, set only by grid item clicks; it stays 0.00 until an item is tapped.
     */
    private double totalAmount = 0.00;
    private BalanceAmountAdapter mAdapter;
    IWXAPI wxApi;
    private ProgressBar mProgressBar;

    private final int PAY_TYPE_WEIXIN = 0;
    private final int PAY_TYPE_ALIPAY = 1;
    /**
     * Current payment channel, defaulting to weixin and changed only by the two channel rows in
     * onClick.
     */
    private int PAY_TYPE = PAY_TYPE_WEIXIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_recharge);
        // Injection must follow setContentView so the views exist, and must precede initView,
        // which dereferences mTitleTv, mGridView and mRechargeBtn.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        // mContext is assigned first because weixinRegister and the adapter both use it.
        mContext = this;
        mTitleTv.setText(getString(R.string.balance_recharge));
        // The progress bar is created here and shown when a payment starts; onStop and the two pay
        // events hide it.
        mProgressBar = ProgressViewUtil.createProgressBar(this, null);
        weixinRegister();
        List<String> mDataList = new ArrayList<>();
        // Label order must match the position switch below: position 3, labelled 100元, maps to
        // totalAmount 100.
        mDataList.add(0, "20元");
        mDataList.add(1, "30元");
        mDataList.add(2, "50元");
        mDataList.add(3, "100元");
        mDataList.add(4, "200元");
        mDataList.add(5, "300元");
        mAdapter = new BalanceAmountAdapter(mContext, mDataList, R.layout.list_item_amount);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell in the adapter and redraws it, then enables recharge now
                // that an amount is chosen.
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
                mRechargeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mRechargeBtn.setEnabled(true);
                // A position outside 0 to 5 leaves totalAmount at its previous value.
                switch (position){
                    case 0:
                        totalAmount = 20;
                        break;
                    case 1:
                        totalAmount = 30;
                        break;
                    case 2:
                        totalAmount = 50;
                        break;
                    case 3:
                        totalAmount = 100;
                        break;
                    case 4:
                        totalAmount = 200;
                        break;
                    case 5:
                        totalAmount = 300;
                        break;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the spinner whenever the screen stops being visible.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void weixinRegister () {
        // Creates the client with a null app id and then registers WXConstants.APP_ID; weixinPay
        // and balanceRecharge use the wxApi set here.
        wxApi = WXAPIFactory.createWXAPI(mContext, null);
        wxApi.registerApp(WXConstants.APP_ID);
    }

    @OnClick({R.id.recharge, R.id.layout_weixin, R.id.layout_alipay, R.id.back_btn})
    @Override
    public void onClick(View view) {
        // The channel rows swap which check icon is visible, so after either row is tapped exactly
        // one icon shows.
        switch (view.getId()) {
            case R.id.layout_weixin:
                PAY_TYPE = PAY_TYPE_WEIXIN;
                mIconWeixin.setVisibility(View.VISIBLE);
                mIconAlipay.setVisibility(View.GONE);
                break;
            case R.id.layout_alipay:
                PAY_TYPE = PAY_TYPE_ALIPAY;
                mIconWeixin.setVisibility(View.GONE);
                mIconAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.recharge:
                // The spinner is shown before either path runs; in this class it is hidden only by
                // onStop or by a PAY_SUCCESS or PAY_FAILED event.
                mProgressBar.setVisibility(View.VISIBLE);
                if (PAY_TYPE == PAY_TYPE_WEIXIN){
                    weixinPay(totalAmount);
                } else {
                    // The builder receives the cached user id and the chosen amount; the rest of
                    // that flow happens inside Alipay.
                    new Alipay.Builder(this).getAlipayParams(UserCache.getUserId(mContext), totalAmount);
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void weixinPay(double money) {
        // Installation is checked before API support; the server request is made only when both
        // pass, and otherwise a short toast is shown centred on screen.
        if (!wxApi.isWXAppInstalled()){
            Toast toast = Toast.makeText(mContext, "没有安装微信", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if(!wxApi.isWXAppSupportAPI()){
            Toast toast = Toast.makeText(mContext, "当前版本不支持支付功能", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
            balanceRecharge(UserCache.getUserId(mContext), money);
        }
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // Actions are compared ignoring case; any other string is ignored.
        if (msg.equalsIgnoreCase("com.norsavan.app.PAY_SUCCESS")) {
            mProgressBar.setVisibility(View.GONE);
            finish();
        } else if (msg.equalsIgnoreCase("com.norsavan.app.PAY_FAILED")) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches payment parameters from the server and turns its result object into a PayReq; the
     * callback runs asynchronously after enqueue returns.
     */
    private void balanceRecharge(String userId, final double totalFee) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.balanceRecharge(userId, totalFee);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is decoded as UTF-8 before parsing; an unsuccessful HTTP
                        // response skips parsing entirely.
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "获取微信支付参数：onSuccess: 充电金额>>>" + totalFee + ">>>" + jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int status = jsonObject.getInt("status");
                        // Only status 0 leads to a payment request; each result field must be
                        // present, or getString throws a JSONException that is caught below.
                        if (status == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            PayReq req = new PayReq();
                            // appId comes from the local constant rather than the response, so it
                            // matches the id registered in weixinRegister.
                            req.appId = WXConstants.APP_ID;
                            req.partnerId = result.getString("partnerid");
                            req.prepayId = result.getString("prepayid");
                            req.packageValue = result.getString("package");
                            req.nonceStr = result.getString("noncestr");
                            req.timeStamp = result.getString("timestamp");
                            req.sign = result.getString("sign");
                            wxApi.sendReq(req);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "获取微信支付参数：onFailure: " + t.toString());
            }
        });
    }
}
