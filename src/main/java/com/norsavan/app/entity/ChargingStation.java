/*
 * Serializable station record with location, counts and payment type, plus its rule in chargingSub
 * and its piles in pileList. Serializing a station also writes both nested objects.
 */
package com.norsavan.app.entity;

import java.io.Serializable;
import java.util.List;

// 充电设备端点信息
public class ChargingStation implements Serializable {
    public String id;
    public String longitude;// 经度
    public String latitude;// 纬度
    public String address;// 地址
    public String name;
    public String distance;
    public String chargingId;
    public String province;
    public String city;
    public int isCollected;
    public String payType;
    public int slowCount;
    public int fastCount;
    public int freeCount;

    public ChargingRule chargingSub;
    /**
     * List itself is not Serializable, so the list assigned here must be a serializable
     * implementation such as ArrayList, or serializing the station fails.
     */
    public List<ChargingPile> pileList;

    @Override
    public String toString() {
        // The nested chargingSub and pileList are rendered through their own toString methods, and
        // a null one prints as null.
        return "ChargingStation{" +
                "id='" + id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", chargingId='" + chargingId + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", isCollected='" + isCollected + '\'' +
                ", slowCount=" + slowCount +
                ", fastCount=" + fastCount +
                ", chargingSub=" + chargingSub +
                ", pileList=" + pileList +
                '}';
    }
}
