/*
 * Serializable reservation record with station location, code, start and end times and the
 * applicable rule in chargingSub. The address field is named addr here, unlike address in the
 * station classes.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

public class ReservationInfo implements Serializable {
    public String id;
    public String longitude;
    public String latitude;
    public String distance;
    public String addr;
    public String stationName;
    public String code;
    public String startTime;
    public String endTime;
    public ChargingRule chargingSub;

    @Override
    public String toString() {
        // chargingSub is printed through ChargingRule.toString, which nests its fields in this
        // output.
        return "ReservationInfo{" +
                "id='" + id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", distance='" + distance + '\'' +
                ", addr='" + addr + '\'' +
                ", stationName='" + stationName + '\'' +
                ", code='" + code + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", chargingSub=" + chargingSub +
                '}';
    }
}
