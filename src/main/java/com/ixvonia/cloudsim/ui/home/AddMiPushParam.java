/*
 * Request body for registering a push id, filled through setters only with no getters. The app
 * details travel as a nested MiPushAppInfoData object.
 */
package com.ixvonia.cloudsim.ui.home;

/**
 * Body of the Mi push registration.
 */
public class AddMiPushParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String regId;       // Mi push registration id
    private String userCode;
    private String imei;
    /**
     * Serialized as a nested object; it stays null when setAppInfo is never called.
     */
    private MiPushAppInfoData appInfo;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppInfo(MiPushAppInfoData appInfo) {
        this.appInfo = appInfo;
    }
}
