/*
 * Serializable record of one points entry: id, source code, creation time and the amount added.
 * The single four-argument constructor sets all four values, which are then exposed through
 * getters and setters.
 */
package com.norsavan.app.entity;

import java.io.Serializable;

public class IntegrationInfo implements Serializable{

    private String id;
    private int source;// 积分来源
    private String createTime;// 获得积分时间
    private int valueAdded;// 本次增加的积分

    /**
     * With no no-argument constructor, every instance must be created with all four values.
     */
    public IntegrationInfo(String id, int source, String createTime, int valueAdded) {
        this.id = id;
        this.source = source;
        this.createTime = createTime;
        this.valueAdded = valueAdded;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getValueAdded() {
        return valueAdded;
    }

    public void setValueAdded(int valueAdded) {
        this.valueAdded = valueAdded;
    }

    @Override
    public String toString() {
        return "IntegrationInfo{" +
                "id='" + id + '\'' +
                ", source=" + source +
                ", createTime='" + createTime + '\'' +
                ", valueAdded=" + valueAdded +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to Object.equals, so two instances are equal only when they are the same
        // object, even if every field matches. hashCode stays Object's, which keeps the two
        // consistent.
        return super.equals(obj);
    }
}
