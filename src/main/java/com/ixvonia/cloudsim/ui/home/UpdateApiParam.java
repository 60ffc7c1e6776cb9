/*
 * Request body for the version check, filled through setters only with the stream number, partner
 * code, language, package name and version code. It has no getters, so nothing in Java reads its
 * fields back.
 */
package com.ixvonia.cloudsim.ui.home;

/**
 * Body of checkVersionUpdate.
 */
public class UpdateApiParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String packageName;
    private int versionCode;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
