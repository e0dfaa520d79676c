package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay app-pay SDK (no Alipay app or server is reached). payV2 answers at once,
 * unpaid (resultStatus 6001, cancelled) unless a test calls setNextPayPaid(true), which makes the
 * next payment answer 9000.
 */
public class PayTask {

    private static volatile boolean sNextPayPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: whether the next payV2 is paid (once; then unpaid again).
     */
    public static void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }

    public String getVersion() {
        return "15.0.0";
    }
}
