/*
 * Request fields for checking a picture random code: stream number, partner code, random code,
 * random id and language type. Values go in only through setters, and within this class only
 * toString reads them back, printing all five in declaration order.
 */
package com.ixvonia.cloudsim.ui.verify;

public class VerifyPicRandomCodeParam {
    private String streamNo;                //客户端流水号
    private String partnerCode;             //合作伙伴编码
    /**
     * randomCode and randomId are set separately, and nothing here checks that both are given.
     */
    private String randomCode;
    private String randomId;
    private String langType;                //语言类型

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    @Override
    public String toString() {
        return "VerifyPicRandomCodeParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", randomId='" + randomId + '\'' +
                ", langType='" + langType + '\'' +
                '}';
    }
}
