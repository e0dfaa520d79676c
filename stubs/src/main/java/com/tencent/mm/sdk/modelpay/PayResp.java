package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's app-pay answer (errCode 0 = paid).
 */
public class PayResp extends BaseResp {
}
