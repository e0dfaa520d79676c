/*
 * Plain data holder for one balance transaction, filled in through setters.
 */
package com.norsavan.app.entity;

/**
 * 余额明细
 */
public class BalanceDetail {
    private String id;
    private String desc;// 交易用途
    private int tradeType;// 1：收入，其它：支出
    private String tradeTime;
    /**
     * This is a boxed Double, so getTradeFee returns null until setTradeFee has been called. The
     * setter takes a primitive double and autoboxes it.
     */
    private Double tradeFee;// 金额（正数）

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public Double getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(double tradeFee) {
        this.tradeFee = tradeFee;
    }
}
