/*
 * Request parameters for registering a customer's country. They carry a stream number, partner
 * code, language type, login customer id and the country value, all set through setters, and the
 * class has no getters.
 */
package com.ixvonia.cloudsim.ui.country;

public class RegisterCountryParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    private String registerCountry;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
    }
}
