/*
 * Serializable station record whose coordinates are doubles rather than Strings, alongside int
 * counts and status, all in public fields.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

// 充电设备端点信息
public class OtherStation implements Serializable {

    public String id;
    /**
     * As primitive doubles, unset coordinates default to 0.0 rather than null, so a missing
     * position cannot be told apart from zero.
     */
    public double longitude;// 经度
    public double latitude;// 纬度
    public String distance;
    public String address;// 地址
    public String name;
    public String province;
    public String city;
    public int cycleCount;
    public int open;
    public int number;
    public int freeNumber;
    public int status;

    @Override
    public String toString() {
        // Lists every field; longitude and latitude are wrapped in quotes although they are
        // numbers.
        return "OtherStation{" +
                "id='" + id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", distance='" + distance + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", cycleCount=" + cycleCount +
                ", open=" + open +
                ", number=" + number +
                ", freeNumber=" + freeNumber +
                ", status=" + status +
                '}';
    }
}
