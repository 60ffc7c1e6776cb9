/*
 * Request parameters that pair an enterprise code with a partner code and a stream number. Values
 * are set through setters only, and nothing else in the class reads them.
 */
package com.ixvonia.cloudsim.ui.country;

public class EnterpriseRequestParam {
    private String enterpriseCode;
    private String partnerCode;
    private String streamNo;

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }


}
