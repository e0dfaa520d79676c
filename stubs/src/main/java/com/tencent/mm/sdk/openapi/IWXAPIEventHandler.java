package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback that the app's wxapi activities implement.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
