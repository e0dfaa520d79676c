/*
 * Serializable record of one charging pile with its station, location and contact details, held
 * entirely in public String fields that callers read and write directly.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

public class ChargingPile implements Serializable {

    public String id; // 充电桩id
    public String name;
    public String address;
    public String stationId;
    public String stationName;
    public String type; // 充电类型
    public String chargingId;// 充电端口
    /**
     * Longitude and latitudes are strings, so callers must parse them before any coordinate math;
     * a non-numeric value fails only at that point.
     */
    public String longitude;
    public String latitudes;
    public String province;
    public String city;
    public String area;
    public String carCode;
    public String phone;
    public String status;
    public String mobile;

    @Override
    public String toString() {
        // Builds a single line listing the fields as key='value'; a null field prints inside the
        // quotes as the text null.
        return "ChargingPile{" +
                "id='" + id + '\'' +
                ", address='" + address + '\'' +
                ", stationId='" + stationId + '\'' +
                ", stationName='" + stationName + '\'' +
                ", chargingType='" + type + '\'' +
                ", chargingId='" + chargingId + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitudes='" + latitudes + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", carCode='" + carCode + '\'' +
                ", phone='" + phone + '\'' +
                ", status='" + status + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
