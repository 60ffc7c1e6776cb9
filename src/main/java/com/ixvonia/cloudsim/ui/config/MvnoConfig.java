/*
 * Holds one MVNO server configuration: server name and mode, payment base URLs for Alipay, PayPal
 * and WEIXIN, the main and upgrade URLs, and the MVNO, merchant, partner and enterprise codes. It
 * also holds client credentials and an image config URL. Every field except CHOOSE_ID has a getter
 * and a setter, and toString lists the fields under the label MvnoBean.
 */
package com.ixvonia.cloudsim.ui.config;

public class MvnoConfig {
    /**
     * CHOOSE_ID has no getter or setter; within this class only toString reads it, so it can be
     * filled only by reflection.
     */
    private String CHOOSE_ID;
    private String SERVER_NAME;
    private String SERVER_MODE;
    /**
     * The three payment base URLs are kept apart from BASE_URL, one for each payment channel.
     */
    private String PAY_ALIPAY_BASE_URL;
    private String PAY_PAYPAL_BASE_URL;
    private String PAY_WEIXIN_BASE_URL;
    private String BASE_URL;
    private String UPGRADE_URL;
    private String MVNO_CODE;
    private String MERCHANT_CODE;
    /**
     * MERCHANT_CODE_FOR_WEIXIN is the only field that toString leaves out.
     */
    private String MERCHANT_CODE_FOR_WEIXIN;
    private String CLIENTID;
    /**
     * toString prints CLIENTSECRET in full, like every other field it lists, so the printed string
     * carries the value.
     */
    private String CLIENTSECRET;
    private String PARTNERCODE;
    private String ENTERPRISE_CODE;
    private String IMAGE_CONFIG_URL;

    /**
     * The accessor names repeat the upper-case field names, e.g. getSERVER_NAME for SERVER_NAME.
     */
    public String getSERVER_NAME() {
        return SERVER_NAME;
    }

    public void setSERVER_NAME(String SERVER_NAME) {
        this.SERVER_NAME = SERVER_NAME;
    }

    public String getSERVER_MODE() {
        return SERVER_MODE;
    }

    public void setSERVER_MODE(String SERVER_MODE) {
        this.SERVER_MODE = SERVER_MODE;
    }

    public String getPAY_ALIPAY_BASE_URL() {
        return PAY_ALIPAY_BASE_URL;
    }

    public void setPAY_ALIPAY_BASE_URL(String PAY_ALIPAY_BASE_URL) {
        this.PAY_ALIPAY_BASE_URL = PAY_ALIPAY_BASE_URL;
    }

    public String getPAY_PAYPAL_BASE_URL() {
        return PAY_PAYPAL_BASE_URL;
    }

    public void setPAY_PAYPAL_BASE_URL(String PAY_PAYPAL_BASE_URL) {
        this.PAY_PAYPAL_BASE_URL = PAY_PAYPAL_BASE_URL;
    }

    public String getPAY_WEIXIN_BASE_URL() {
        return PAY_WEIXIN_BASE_URL;
    }

    public void setPAY_WEIXIN_BASE_URL(String PAY_WEIXIN_BASE_URL) {
        this.PAY_WEIXIN_BASE_URL = PAY_WEIXIN_BASE_URL;
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    public String getUPGRADE_URL() {
        return UPGRADE_URL;
    }

    public void setUPGRADE_URL(String UPGRADE_URL) {
        this.UPGRADE_URL = UPGRADE_URL;
    }

    public String getMVNO_CODE() {
        return MVNO_CODE;
    }

    public void setMVNO_CODE(String MVNO_CODE) {
        this.MVNO_CODE = MVNO_CODE;
    }

    public String getMERCHANT_CODE() {
        return MERCHANT_CODE;
    }

    public void setMERCHANT_CODE(String MERCHANT_CODE) {
        this.MERCHANT_CODE = MERCHANT_CODE;
    }

    public String getMERCHANT_CODE_FOR_WEIXIN() {
        return MERCHANT_CODE_FOR_WEIXIN;
    }

    public void setMERCHANT_CODE_FOR_WEIXIN(String MERCHANT_CODE_FOR_WEIXIN) {
        this.MERCHANT_CODE_FOR_WEIXIN = MERCHANT_CODE_FOR_WEIXIN;
    }

    public String getCLIENTID() {
        return CLIENTID;
    }

    public void setCLIENTID(String CLIENTID) {
        this.CLIENTID = CLIENTID;
    }

    public String getCLIENTSECRET() {
        return CLIENTSECRET;
    }

    public void setCLIENTSECRET(String CLIENTSECRET) {
        this.CLIENTSECRET = CLIENTSECRET;
    }

    public String getPARTNERCODE() {
        return PARTNERCODE;
    }

    public void setPARTNERCODE(String PARTNERCODE) {
        this.PARTNERCODE = PARTNERCODE;
    }

    public String getENTERPRISE_CODE() {
        return ENTERPRISE_CODE;
    }

    public void setENTERPRISE_CODE(String ENTERPRISE_CODE) {
        this.ENTERPRISE_CODE = ENTERPRISE_CODE;
    }

    @Override
    public String toString() {
        // Labels the string MvnoBean, not MvnoConfig. It lists CHOOSE_ID and every field that has
        // accessors except MERCHANT_CODE_FOR_WEIXIN, each in single quotes, so an unset field
        // prints as 'null'.
        return "MvnoBean{" +
                "CHOOSE_ID='" + CHOOSE_ID + '\'' +
                ", SERVER_NAME='" + SERVER_NAME + '\'' +
                ", SERVER_MODE='" + SERVER_MODE + '\'' +
                ", PAY_ALIPAY_BASE_URL='" + PAY_ALIPAY_BASE_URL + '\'' +
                ", PAY_PAYPAL_BASE_URL='" + PAY_PAYPAL_BASE_URL + '\'' +
                ", PAY_WEIXIN_BASE_URL='" + PAY_WEIXIN_BASE_URL + '\'' +
                ", BASE_URL='" + BASE_URL + '\'' +
                ", UPGRADE_URL='" + UPGRADE_URL + '\'' +
                ", MVNO_CODE='" + MVNO_CODE + '\'' +
                ", MERCHANT_CODE='" + MERCHANT_CODE + '\'' +
                ", CLIENTID='" + CLIENTID + '\'' +
                ", CLIENTSECRET='" + CLIENTSECRET + '\'' +
                ", PARTNERCODE='" + PARTNERCODE + '\'' +
                ", ENTERPRISE_CODE='" + ENTERPRISE_CODE + '\'' +
                ", IMAGE_CONFIG_URL='" + IMAGE_CONFIG_URL + '\'' +
                '}';
    }

    /**
     * The IMAGE_CONFIG_URL accessors sit after toString but work the same way as the others.
     */
    public String getIMAGE_CONFIG_URL() {
        return IMAGE_CONFIG_URL;
    }

    public void setIMAGE_CONFIG_URL(String IMAGE_CONFIG_URL) {
        this.IMAGE_CONFIG_URL = IMAGE_CONFIG_URL;
    }
}
