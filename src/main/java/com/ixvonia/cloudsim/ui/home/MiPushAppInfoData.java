/*
 * Holds details of one installed app in one-letter fields, with getters and setters named in full.
 * The version code is kept as a String, and both times are boxed Long values that may be null.
 * toString labels each field with its full name and quotes every value, so a missing time prints
 * as firstInstallTime='null'.
 */
package com.ixvonia.cloudsim.ui.home;

public class MiPushAppInfoData {

    private String a;  // app name
    private String p ; // package name
    private String v ; // version code
    private Long t ;   // first install time
    private Long l ;   // last update time

    public String getAppName() {
        return a;
    }

    public void setAppName(String appName) {
        this.a = appName;
    }

    public String getPackageName() {
        return p;
    }

    public void setPackageName(String packageName) {
        this.p = packageName;
    }

    public String getVersionCode() {
        return v;
    }

    public void setVersionCode(String versionCode) {
        this.v = versionCode;
    }

    public Long getFirstInstallTime() {
        return t;
    }

    public void setFirstInstallTime(Long firstInstallTime) {
        this.t = firstInstallTime;
    }

    public Long getLastUpdateTime() {
        return l;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.l = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "MiPushAppInfoData{" +
                "appName='" + a + '\'' +
                ", packageName='" + p + '\'' +
                ", versionCode='" + v + '\'' +
                ", firstInstallTime='" + t + '\'' +
                ", lastUpdateTime='" + l + '\'' +
                '}';
    }
}
