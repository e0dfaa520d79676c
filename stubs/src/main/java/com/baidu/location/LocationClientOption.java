package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request settings. The scan span (ms between fixes) and the
 * address flag are used; the coordinate type and the GPS switch are accepted and ignored, as fixes
 * are passed on as the platform gives them.
 */
public class LocationClientOption {

    int scanSpan;
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }
}
