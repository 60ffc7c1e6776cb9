/*
 * Request parameters for a query of goods currently in use. They hold a stream number, partner and
 * login ids, language, an ISO2 value, terminal type and a flag for sending accumulated flow, with
 * getters, setters and a toString for logging.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

/**
 * 查询正在使用中的商品参数
 */

public class QueryUsingGoodsFromDsdsParam {
    private String streamNo;    // 流水号
    private String partnerCode; //商户ID
    private String loginCustomerId;//用户登录ID
    private String langType;    //语言类型
    /**
     * No format check is made on this value here.
     */
    private String iso2;
    private String terminalType;
    /**
     * A primitive boolean, so an unset flag reads as false rather than null.
     */
    private boolean sendAccumulateFlow;

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public boolean isSendAccumulateFlow() {
        return sendAccumulateFlow;
    }

    public void setSendAccumulateFlow(boolean sendAccumulateFlow) {
        this.sendAccumulateFlow = sendAccumulateFlow;
    }

    @Override
    public String toString() {
        // The printed label is QueryUsingGoodsParam, not the class name, which matters when
        // searching logs for these parameters.
        return "QueryUsingGoodsParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", langType='" + langType + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", sendAccumulateFlow=" + sendAccumulateFlow +
                '}';
    }

    /**
     * The terminalType accessors sit after toString but follow the same plain getter and setter
     * pattern.
     */
    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
