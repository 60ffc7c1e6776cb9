/*
 * Request fields for verifying a user code: stream number, partner, enterprise and language codes,
 * the user code and a login customer id. Values go in only through setters, and within this class
 * only toString reads them, printing all six in declaration order.
 */
package com.ixvonia.cloudsim.ui.verify;

public class VerifyUserCodeParam {
    private String streamNo;                //客户端流水号
    private String partnerCode;             //合作伙伴编码
    private String enterpriseCode;          //企业客户编码
    private String langType;                //语言类型
    /**
     * userCode and loginCustomerId have no notes; each one is set on its own and may stay null.
     */
    private String userCode;
    private String loginCustomerId;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    @Override
    public String toString() {
        // Each value is printed inside single quotes, so an unset field shows as 'null'.
        return "VerifyUserCodeParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", langType='" + langType + '\'' +
                ", userCode='" + userCode + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                '}';
    }
}
