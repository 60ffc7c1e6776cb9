/*
 * Mutable parameter object for a login request, made of string fields with plain accessors. Three
 * fields are filled at construction: partnerCode from AccessParamConst, langType from the current
 * locale tag, and tmlType from the device model. The remaining fields stay null until set.
 * toString lists every field, printing unset ones as null.
 */
package com.ixvonia.cloudsim.ui.login;

import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.utils.DeviceUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;

public class LoginParam {

    private String streamNo;
    private String enterpriseCode;
    private String reqStr;
    private String imeiType;
    private String partnerCode = AccessParamConst.PARTNERCODE;
    /**
     * Read once when the object is built; a later locale change shows up only through setLangType.
     */
    private String langType  = LocaleUtils.getLocaleTag();

    /**
     * Also captured at construction and can be overwritten through setTmlType.
     */
    private String tmlType  = DeviceUtils.getDeviceModel();

    public String getTmlType() {
        return tmlType;
    }

    public void setTmlType(String tmlType) {
        this.tmlType = tmlType;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getReqStr() {
        return reqStr;
    }

    public void setReqStr(String reqStr) {
        this.reqStr = reqStr;
    }

    public String getImeiType() {
        return imeiType;
    }

    public void setImeiType(String imeiType) {
        this.imeiType = imeiType;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes; a null field appears as 'null'.
        return "LoginParam{" +
                "streamNo='" + streamNo + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", reqStr='" + reqStr + '\'' +
                ", imeiType='" + imeiType + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", tmlType='" + tmlType + '\'' +
                '}';
    }
}
