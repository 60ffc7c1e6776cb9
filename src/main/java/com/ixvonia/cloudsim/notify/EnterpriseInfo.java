package com.ixvonia.cloudsim.notify;

/**
 * Exposes one enterprise remark string through a getter only.
 */
public class EnterpriseInfo {
    private String enterpriseRemark;

    public String getEnterpriseRemark() {
        return enterpriseRemark;
    }
}
