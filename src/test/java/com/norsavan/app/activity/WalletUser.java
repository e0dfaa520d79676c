package com.norsavan.app.activity;

import com.norsavan.app.TestServers;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.stubserver.StubState;

/**
 * A fresh account for the wallet tests (so their balances don't meet other tests'), registered on the stub
 * backend, topped up through paid recharge orders, and logged in the way the app's login stores it.
 */
final class WalletUser {
    private WalletUser() {
    }

    /** Registers and logs in a new user; each of the amounts (yuan) is a separate paid recharge. */
    static String login(double... recharges) throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "123456");
        String userId = Accounts.logIn(mobile, "123456").id;
        recharge(userId, recharges);
        return userId;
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
