/*
 * Reads the resultStatus and result entries from the map returned by the Alipay SDK; a missing key
 * leaves its field null.
 */
package com.norsavan.app.third.alipay;

import java.util.Map;

/**
 * Describe : 支付宝支付结果（PayTask.payV2返回的Map）
 */

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
