/*
 * Serializable value that holds an enable flag, a string value and a package name. All three are
 * public and are set together by the constructor.
 */
package com.ixvonia.cloudsim.ui.appinfo;

import java.io.Serializable;

public class SeedCardNetInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across compatible class changes.
     */
    private static final long serialVersionUID = -4238142053453448542L;


    public boolean enable;

    public String value;

    public String packageName;

    public SeedCardNetInfo(boolean enable, String vl,String packageName) {
        this.enable = enable;
        this.value = vl;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The value field is labelled "vl" here, after the constructor parameter name, so a search
        // through printed output must use that label.
        return "SeedCardNetInfo{" +
                "enable=" + enable +
                ", vl='" + value + '\'' +
                ", packageName=" + packageName +
                '}';
    }
}
