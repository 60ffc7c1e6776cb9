/*
 * Holds the common fields of a client request: stream number, partner code, language type, MVNO
 * code and token. Only setters exist and nothing in the class reads the private fields, so once
 * set they can be read back only by reflection.
 */
package com.ixvonia.cloudsim.ui.appinfo;

public class CommonRequestParam {
    private String streamNo;                //客户端流水号
    private String partnerCode;             //合作伙伴编码
    private String langType;                //语言类型
    private String mvnoCode;                //MVNO编码
    private String token;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
