/*
 * Shows the user's wallet balance and offers recharge, balance details and refund. onResume calls
 * getBalance each time the screen comes to the front, so the balance is fetched on first open and
 * again after returning from any screen opened here. Recharge and balance details just open their
 * screens. Refund first asks for confirmation in a CustomDialog, then calls the server, and on
 * status 0 fetches the balance again. All requests use the user id from UserCache, and a failed
 * request shows the generic error toast.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 钱包：显示余额，进入充值、余额明细，申请退款
 */
public class WalletActivity extends BaseActivity {

    private static final String TAG = "WalletActivity";
    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.balance)
    TextView mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.wallet));
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is where the balance is first loaded;
        // initView does not request it.
        super.onResume();
        // 充值或退款后回到此页时刷新余额
        getBalance(UserCache.getUserId(mContext));
    }

    @Override
    @OnClick({R.id.back_btn, R.id.recharge, R.id.balance_detail, R.id.refund})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.recharge:
                startActivity(new Intent(mContext, BalanceRechargeActivity.class));
                break;
            case R.id.balance_detail:
                startActivity(new Intent(mContext, BalanceDetailListActivity.class));
                break;
            case R.id.refund:
                // The refund request is sent only from the positive button; cancel just dismisses
                // the dialog.
                new CustomDialog.Builder(mContext)
                        .setMessage("确定要申请退款吗？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // refund is asynchronous, so the dialog is dismissed right away
                                // while the request is still in flight.
                                refund(UserCache.getUserId(mContext));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    private void getBalance(String userId) {
        APIService service = Retrofit2Util.getService();
        Call<ResponseBody> call = service.getBalance(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String body = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "getBalance: " + body);
                        JSONObject jObject = new JSONObject(body);
                        // A non-zero status leaves the previous text unchanged and shows no
                        // message. A missing status or balance key throws JSONException, which is
                        // only printed.
                        if (jObject.getInt("status") == 0) {
                            // The balance is shown with two decimals, so 12.5 becomes "12.50" and
                            // 7 becomes "7.00". String.format uses the default locale, so the
                            // decimal separator follows the device language.
                            mBalance.setText(String.format("%.2f", jObject.getDouble("balance")));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 申请退款，显示服务器的答复
     */
    private void refund(final String userId) {
        APIService service = Retrofit2Util.getService();
        Call<ResponseBody> call = service.refund(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String body = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "refund: " + body);
                        JSONObject jObject = new JSONObject(body);
                        // Both branches show the server's message_old, but only status 0 also
                        // refreshes the balance, reusing the userId this method was given.
                        if (jObject.getInt("status") == 0) {
                            Toast.makeText(mContext, jObject.getString("message_old"), Toast.LENGTH_SHORT).show();
                            // getBalance starts a new request, and the displayed balance changes
                            // only when that request returns status 0.
                            getBalance(userId);
                        } else {
                            Toast.makeText(mContext, jObject.getString("message_old"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body shows the generic error here, whereas getBalance stays silent in
                    // that case.
                    Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
