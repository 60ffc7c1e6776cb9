/*
 * Wraps one enterprise remark string, given at construction and replaceable through the setter;
 * null is stored as given.
 */
package com.ixvonia.cloudsim.notify;

public class EnterpriseRemarkNotify {
    private String mEnterpriseRemark;

    public EnterpriseRemarkNotify(String enterpriseRemark) {
        this.mEnterpriseRemark = enterpriseRemark;
    }

    public String getEnterpriseRemark() {
        return mEnterpriseRemark;
    }

    public void setEnterpriseRemark(String enterpriseRemark) {
        mEnterpriseRemark = enterpriseRemark;
    }

}
