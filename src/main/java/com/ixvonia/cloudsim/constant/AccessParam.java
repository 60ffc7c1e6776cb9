/*
 * Holds one set of access credentials (MVNO code, merchant code, client id, client secret and
 * partner code) as a mutable bean; AccessParamUtil fills one instance per region and returns them
 * by MVNO code.
 */
package com.ixvonia.cloudsim.constant;

/**
 * The fields are public as well as wrapped by accessors, so callers can write them either way, and
 * a change to a shared instance is seen by every holder.
 */
public class AccessParam {

    public String MVNO_CODE  = "";
    public String MERCHANT_CODE  = "";
    public String CLIENTID = "";
    public String CLIENTSECRET = "";
    public String PARTNERCODE = "";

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

    @Override
    public String toString() {
        return "AccessParam{" +
                "MVNO_CODE='" + MVNO_CODE + '\'' +
                ", MERCHANT_CODE='" + MERCHANT_CODE + '\'' +
                ", CLIENTID='" + CLIENTID + '\'' +
                ", CLIENTSECRET='" + CLIENTSECRET + '\'' +
                ", PARTNERCODE='" + PARTNERCODE + '\'' +
                '}';
    }
}
