/*
 * Serializable set of times and cost figures for one rule, all held as Strings. ChargingStation
 * and ReservationInfo embed it as chargingSub, so it must stay Serializable for those objects to
 * serialize.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

public class ChargingRule implements Serializable {
    public String id;  // 编号
    public String startTime;
    public String endTime;
    public String ruleId;
    public String chargeCost;
    public String emptyCost;
    public String serviceCost;
    public String parkingCharge;
    public String discountRate;

    @Override
    public String toString() {
        // Every field appears as key='value', with null fields printed as the text null.
        return "ChargingRule{" +
                "id='" + id + '\'' +
                ", startTime='" + startTime + '\'' +
                ", entTime='" + endTime + '\'' +
                ", ruleId='" + ruleId + '\'' +
                ", chargeCost='" + chargeCost + '\'' +
                ", emptyCost='" + emptyCost + '\'' +
                ", serviceCost='" + serviceCost + '\'' +
                ", parkingCharge='" + parkingCharge + '\'' +
                ", discountRate='" + discountRate + '\'' +
                '}';
    }
}
