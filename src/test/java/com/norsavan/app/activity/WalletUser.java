package com.norsavan.app.activity;

import android.content.Context;

import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.stubserver.StubState;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A fresh account for the wallet tests (so their balances don't meet other tests'), registered on the stub
 * backend, topped up through paid recharge orders, and logged in the way the app's login stores it.
 */
final class WalletUser {
    private static int next = 0;

    private WalletUser() {
    }

    /** Registers and logs in a new user; each of the amounts (yuan) is a separate paid recharge. */
    static String login(double... recharges) throws Exception {
        StubState st = TestServers.start().state();
        APIService api = Retrofit2Util.getService();
        String mobile;
        do {
            mobile = String.format("1770%07d", ++next);
        } while (st.userByMobile(mobile) != null);
        api.getMobileCodes(mobile).execute();
        api.checkCodes(mobile, st.lastCode(mobile), "REG").execute();
        JSONObject reply = new JSONObject(api.register(mobile, "e10adc3949ba59abbe56e057f20f883e").execute().body().string());
        User user = new User();
        user.id = reply.getJSONObject("result").getString("id");
        user.mobile = mobile;
        recharge(user.id, recharges);
        Context context = RuntimeEnvironment.getApplication();
        UserCache.saveUser(user, context);
        LoginHepler.getInstance(context).loginSuccess(mobile, "123456");
        return user.id;
    }

    /** Each amount (yuan) as a WeChat recharge order that the pay platform then reports paid. */
    static void recharge(String userId, double... amounts) throws Exception {
        StubState st = TestServers.start().state();
        for (double yuan : amounts) {
            Retrofit2Util.getService().balanceRecharge(userId, yuan).execute().body().close();
            st.pay(st.lastOrder(userId));
        }
    }
}
