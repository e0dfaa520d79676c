/*
 * Hands the incoming intent to the WeChat SDK, which reports the payment outcome through onResp.
 */
package com.norsavan.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norsavan.app.common.AppAction;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：像支付宝一样提示结果，并以EventBus字符串事件发给BalanceRechargeActivity，处理完即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp: errCode=" + resp.errCode);
        // Only ERR_OK counts as paid. A cancel and every other code show the failure toast and
        // post PAY_FAILED.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The application context stays valid after finish() has closed this activity.
            Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            // The posted event is the AppAction value itself, not a wrapper object, so subscribers
            // receive it by that value's type.
            EventBus.getDefault().post(AppAction.PAY_SUCCESS);
        } else {
            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(AppAction.PAY_FAILED);
        }
    }
}
