package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the interface form the app implements).
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
