/*
 * Carries the fields of an operator-switch query: the caller fills it through setters only and
 * reads nothing back, since the class has no getters. The one way to see its contents is toString,
 * which prints every field except imei and access_token.
 */
package com.ixvonia.cloudsim.quickswitchoperator.switchnet;

/**
 * Request of webmps/marketing/queryChangeStatus: may the user of this goods switch to the given
 * operator.
 */
public class QueryChangeNetParam {
    private String streamNo;
    private String imei;
    private String userCode;
    /**
     * An int, so the query carries operator 0 when setOperator is never called.
     */
    private int operator;
    private String goodsId;
    private String access_token;
    private String loginCustomerId;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    @Override
    public String toString() {
        // Leaves out imei and access_token, so a logged instance does not print either value.
        return "QueryChangeNetParam{" +
                "streamNo='" + streamNo + '\'' +
                ", userCode='" + userCode + '\'' +
                ", operator=" + operator +
                ", goodsId='" + goodsId + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                '}';
    }
}
