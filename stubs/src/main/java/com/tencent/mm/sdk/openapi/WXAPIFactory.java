package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK (the WeChat app and its servers are not reached). WeChat counts as
 * installed. sendReq answers the way WeChat does: it starts the app's
 * &lt;package&gt;.wxapi.WXEntryActivity (sign-in) or .wxapi.WXPayEntryActivity (pay) with an
 * Intent carrying the answer, which handleIntent decodes for the activity. Sign-in answers with an
 * authorisation code; pay answers unpaid (ERR_USER_CANCEL) unless a test calls
 * setNextPayPaid(true).
 */
public class WXAPIFactory {

    private static final String DEFAULT_AUTH_CODE = "WXCODE0001";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_PAY = 5;

    private static volatile String sNextAuthCode;
    private static volatile boolean sNextPayPaid;

    /**
     * Test hook: the code that the next sign-in returns (once; then the default again).
     */
    public static void setNextAuthCode(String code) {
        sNextAuthCode = code;
    }

    /**
     * Test hook: whether the next pay request is paid (once; then unpaid again).
     */
    public static void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context);
    }

    private static class StubWXAPI implements IWXAPI {

        private final Context mContext;

        StubWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            if (req instanceof SendAuth.Req) {
                String code = sNextAuthCode != null ? sNextAuthCode : DEFAULT_AUTH_CODE;
                sNextAuthCode = null;
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_CODE, code);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                boolean paid = sNextPayPaid;
                sNextPayPaid = false;
                intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, TYPE_PAY);
                intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case TYPE_AUTH:
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_CODE);
                    authResp.state = intent.getStringExtra(EXTRA_STATE);
                    resp = authResp;
                    break;
                case TYPE_PAY:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
