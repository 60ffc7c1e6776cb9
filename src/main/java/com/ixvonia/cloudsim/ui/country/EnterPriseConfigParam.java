/*
 * Holds three string fields, an enterprise code, a partner code and a stream number, with plain
 * getters and setters; fields not set stay null.
 */
package com.ixvonia.cloudsim.ui.country;

public class EnterPriseConfigParam {

    private String enterpriseCode;//企业账号
    /**
     * Shares its name with the partnerCode field in CountyListInfoParam, but nothing here links
     * the two.
     */
    private String partnerCode;
    private String streamNo;//流水号

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }
}
