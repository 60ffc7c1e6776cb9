/*
 * Serializable holder for an enable flag and two strings, all public and mutable, set together
 * through the constructor.
 */
package com.ixvonia.cloudsim.ui.seed;

import java.io.Serializable;

public class SeedCardNetInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable while the fields keep the same names and types.
     */
    private static final long serialVersionUID = -4238142053453448542L;

    public boolean enable;
    public String vl;
    public String packageName;

    public SeedCardNetInfo(boolean enable, String vl, String packageName) {
        this.enable = enable;
        this.vl = vl;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "SeedCardNetInfo{" + "enable=" + enable + ", vl='" + vl + '\'' + ", packageName="
                + packageName + '}';
    }
}
