/*
 * Shares one lazily created instance whose getters report network flags. The setters store
 * nothing, so getEnableWifi, getWifi, getMobile and getConnected each return true whatever was
 * set.
 */
package com.norsavan.app.common;

public class NetworkState {
    private static NetworkState instance;

    public static NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    public void setEnablaWifi(boolean enablaWifi) {
    }

    public boolean getEnableWifi() {
        return true;
    }

    public void setWifi(boolean wifi) {
    }

    public boolean getWifi() {
        return true;
    }

    public void setMobile(boolean mobile) {
    }

    public boolean getMobile() {
        return true;
    }

    public void setConnected(boolean isConnected) {
    }

    public boolean getConnected() {
        return true;
    }
}
