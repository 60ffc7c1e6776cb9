/*
 * Serializable holder of accumulated usage values. It carries an accumulated flow amount, a limit
 * flag and level, two cycle fields, up and down rates and a price plan string, with plain getters
 * and setters. Its toString lists all eight fields for logging. Being Serializable, it can be
 * passed wherever Java serialization is used, such as Intent extras.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

import java.io.Serializable;

public class AccumulatedFlowListBean implements Serializable {
    /**
     * Stored as a double; this class sets no unit for it.
     */
    private double accumulatedFlow;
    private boolean limitFlag;
    private int limitLevel;
    /**
     * cycle and cycleValue are separate ints, and nothing in this class ties them together.
     */
    private int cycle;
    private int cycleValue;
    /**
     * The rates are doubles and read as 0.0 until set, like every primitive field here.
     */
    private double rateUp;
    private double rateDown;
    private String pricePlan;

    public double getAccumulatedFlow() {
        return accumulatedFlow;
    }

    public void setAccumulatedFlow(double accumulatedFlow) {
        this.accumulatedFlow = accumulatedFlow;
    }

    public boolean isLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(boolean limitFlag) {
        this.limitFlag = limitFlag;
    }

    public int getLimitLevel() {
        return limitLevel;
    }

    public void setLimitLevel(int limitLevel) {
        this.limitLevel = limitLevel;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getCycleValue() {
        return cycleValue;
    }

    public void setCycleValue(int cycleValue) {
        this.cycleValue = cycleValue;
    }

    public double getRateUp() {
        return rateUp;
    }

    public void setRateUp(double rateUp) {
        this.rateUp = rateUp;
    }

    public double getRateDown() {
        return rateDown;
    }

    public void setRateDown(double rateDown) {
        this.rateDown = rateDown;
    }

    public String getPricePlan() {
        return pricePlan;
    }

    public void setPricePlan(String pricePlan) {
        this.pricePlan = pricePlan;
    }

    /**
     * pricePlan is the only field printed in quotes; an unset price plan prints as 'null'.
     */
    @Override
    public String toString() {
        return "AccumulatedFlowListBean{" +
                "accumulatedFlow=" + accumulatedFlow +
                ", limitFlag=" + limitFlag +
                ", limitLevel=" + limitLevel +
                ", cycle=" + cycle +
                ", cycleValue=" + cycleValue +
                ", rateUp=" + rateUp +
                ", rateDown=" + rateDown +
                ", pricePlan='" + pricePlan + '\'' +
                '}';
    }
}
