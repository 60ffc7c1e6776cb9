/*
 * Mutable holder for a speed-limit flag, a flag for whether to show that state, and upload and
 * download speeds. The speeds are kept as strings exactly as given; no parsing, unit handling or
 * checks happen here.
 */
package com.ixvonia.cloudsim.notify;

public class SpeedLimitState {

    private boolean isSpeedLimit;
    private boolean isShowLimitState;
    private String upSpeed;
    private String downSpeed;

    /**
     * No argument is validated; null speeds are stored as null and print as "null" in toString.
     */
    public SpeedLimitState(boolean isSpeedLimit, boolean isShowLimitState, String upSpeed, String downSpeed) {
        this.isSpeedLimit = isSpeedLimit;
        this.isShowLimitState = isShowLimitState;
        this.upSpeed = upSpeed;
        this.downSpeed = downSpeed;
    }

    public boolean isSpeedLimit() {
        return isSpeedLimit;
    }

    public void setSpeedLimit(boolean speedLimit) {
        isSpeedLimit = speedLimit;
    }

    public boolean isShowLimitState() {
        return isShowLimitState;
    }

    public void setShowLimitState(boolean showLimitState) {
        isShowLimitState = showLimitState;
    }

    public String getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(String upSpeed) {
        this.upSpeed = upSpeed;
    }

    public String getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(String downSpeed) {
        this.downSpeed = downSpeed;
    }

    @Override
    public String toString() {
        return "SpeedLimitState{" +
                "isSpeedLimit=" + isSpeedLimit +
                ", isShowLimitState=" + isShowLimitState +
                ", upSpeed='" + upSpeed + '\'' +
                ", downSpeed='" + downSpeed + '\'' +
                '}';
    }
}
