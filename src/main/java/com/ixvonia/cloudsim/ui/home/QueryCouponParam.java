/*
 * Carries a stream number, user code and imei for a coupon query. All three are null until set,
 * and toString prints them in the order streamNo, userCode, imei.
 */
package com.ixvonia.cloudsim.ui.home;

public class QueryCouponParam {
    private String streamNo;  //流水号
    private String userCode;
    private String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public String toString() {
        return "QueryCouponParam{" +
                "streamNo='" + streamNo + '\'' +
                ", userCode='" + userCode + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}
