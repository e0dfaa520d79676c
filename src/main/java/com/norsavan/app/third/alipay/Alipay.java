/*
 * Starts an Alipay v2 payment. getAlipayParams asks the backend for an order string and, when the
 * reply has status 0, passes it to pay. pay runs the blocking PayTask.payV2 on a new thread. The
 * SDK result map comes back through mHandler, which shows a toast and posts a success or failure
 * string on the default EventBus. The Builder holds the Activity used for both the SDK calls and
 * the toasts, and its order setters only store values.
 */
package com.norsavan.app.third.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norsavan.app.common.APIService;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe : 支付宝支付-v2
 */
public class Alipay {

    /**
     * Describe : 支付宝构造
     */
    public static class Builder {

        private static final String TAG = "AlipayBuilder";
        /**
         * Used as msg.what so handleMessage recognizes payment results; any other what value falls
         * to default and is ignored.
         */
        private static final int SDK_PAY_FLAG = 1;
        private String orderBody = "";
        private String subject = "";
        private String price = "";

        private Activity mActivity;
        private PayCallBackListener mPayCallBackListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setOrderBody(String orderBody) {
            this.orderBody = orderBody;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * Each call builds a new PayTask for the Activity only to read the SDK version string.
         */
        public String getSDKVersion() {
            PayTask payTask = new PayTask(mActivity);
            return payTask.getVersion();
        }

        public void pay(String payInfo) {
            final String orderInfo = payInfo;

            // payV2 blocks until the user finishes or leaves the Alipay flow, so the runnable must
            // run off the main thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    // The worker thread must not touch the UI, so the result map is wrapped in a
                    // Message and handed to mHandler.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * 在主线程中处理支付结果
         */
        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {

            // mHandler is made with the no-argument Handler constructor while the Builder is being
            // constructed, so it binds to that thread's Looper. The Builder must be created on a
            // Looper thread, normally the main thread, and the toasts and EventBus posts then run
            // there.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // The cast is unchecked because msg.obj is untyped; only pay sends
                        // SDK_PAY_FLAG, and always with the payV2 result map.
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        // TextUtils.equals accepts null, so a missing or null status, like any
                        // value other than "9000", takes the failure branch.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            // Subscribers receive plain String events, so they must compare
                            // against exactly these two strings.
                            EventBus.getDefault().post("com.norsavan.app.PAY_SUCCESS");
                        } else {
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("com.norsavan.app.PAY_FAILED");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        public void setPayCallBackListener(PayCallBackListener payCallBackListener) {
            this.mPayCallBackListener = payCallBackListener;
        }

        /**
         * 获取支付宝支付参数
         */

        public void getAlipayParams(String userId, double money) {
            // A new service proxy is created from Retrofit2Util.getRetrofit() on every call.
            APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
            Call<ResponseBody> call = apiService.getAlipayParams(userId, money);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String strData = null;
                    try {
                        // Payment starts only for an HTTP-success body whose integer field status
                        // equals 0, and its string field result goes to pay unchanged. A
                        // non-success response, another status, a missing field or malformed JSON
                        // ends here with at most a stack trace, and nothing is posted to EventBus.
                        if (response.isSuccessful()) {
                            strData = new String(response.body().bytes(), "UTF-8");
                            Log.e(TAG, "获取支付宝支付参数：onSuccess: >>>" + strData);
                            JSONObject jsonObject = new JSONObject(strData);
                            if (0 == jsonObject.getInt("status")) {
                                pay(jsonObject.getString("result"));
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
                    // Network failures are only logged; no toast or event follows.
                    Log.e(TAG, "获取支付宝支付参数：onFailure: "+t.toString());
                }
            });
        }

        public interface PayCallBackListener {
            void onPayCallBack(int status, String resultStatus, String msg);
        }
    }

}
