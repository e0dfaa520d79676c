/*
 * Serializable holder for one charging record's pile id, fee, electricity, status and start and
 * end times. Each is kept as a String, with plain getters and setters that do no parsing or
 * checking.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and any
 * field change breaks reading older serialized forms.
 */
public class ChargingInfo implements Serializable {
    private String pileId;// 充电桩id
    private String chargingFee; // 充电费用
    private String chargingElec; // 充电电量
    private String chargingStatus;
    private String startTime;
    private String endTime;

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getChargingFee() {
        return chargingFee;
    }

    public void setChargingFee(String chargingFee) {
        this.chargingFee = chargingFee;
    }

    public String getChargingElec() {
        return chargingElec;
    }

    public void setChargingElec(String chargingElec) {
        this.chargingElec = chargingElec;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the output shows the class name and hash code, not the
        // field values.
        return super.toString();
    }
}
