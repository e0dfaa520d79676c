/*
 * Event object that pairs a message name with a Bundle payload of string and int values.
 */
package com.norsavan.app.entity;

import android.os.Bundle;

/**
 * EventBus消息：消息名加键值数据
 */
public class MessageEvent {
    private String message;
    private Bundle data = new Bundle();

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void putString(String key, String value) {
        data.putString(key, value);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public void putInt(String key, int value) {
        data.putInt(key, value);
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent value and a stored 0 look the same.
     * getString returns null for a missing key.
     */
    public int getInt(String key) {
        return data.getInt(key);
    }
}
