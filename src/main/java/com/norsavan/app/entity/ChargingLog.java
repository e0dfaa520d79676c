/*
 * Plain data holder for one charging record, filled in through setters. The cost is kept as a
 * String and is never parsed.
 */
package com.norsavan.app.entity;

/**
 * 充电记录
 */
public class ChargingLog {
    private String stationId;
    private String stationName;
    private String createDate;
    /**
     * An int field defaults to 0, so before setChargingStatus is called the record already reads
     * as completed charging.
     */
    private int chargingStatus;// 0：完成充电
    private String cost;

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
