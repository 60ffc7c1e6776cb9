/*
 * Plain holder of goods attributes. Every value is kept as a String, including the flag, flow size
 * and period fields, with getters, setters and a toString that quotes all seven values.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

public class AttrMapBean {//商品属性
    private String pkDesc;
    private String title;
    /**
     * Kept as text rather than a boolean, so callers must compare its string value themselves.
     */
    private String infiniFlag;
    /**
     * Also a String, so any numeric use needs parsing by the caller, and that parsing can fail on
     * non-numeric text.
     */
    private String flowSize;
    private String timeZone;
    private String period;
    private String expType;

    public String getPkDesc() {
        return pkDesc;
    }

    public void setPkDesc(String pkDesc) {
        this.pkDesc = pkDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfiniFlag() {
        return infiniFlag;
    }

    public void setInfiniFlag(String infiniFlag) {
        this.infiniFlag = infiniFlag;
    }

    public String getFlowSize() {
        return flowSize;
    }

    public void setFlowSize(String flowSize) {
        this.flowSize = flowSize;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    /**
     * Every field is wrapped in quotes, so an unset field prints as 'null' rather than being left
     * out.
     */
    @Override
    public String toString() {
        return "AttrMapBean{" +
                "pkDesc='" + pkDesc + '\'' +
                ", title='" + title + '\'' +
                ", infiniFlag='" + infiniFlag + '\'' +
                ", flowSize='" + flowSize + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", period='" + period + '\'' +
                ", expType='" + expType + '\'' +
                '}';
    }
}
