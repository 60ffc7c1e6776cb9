/*
 * Reports whether the location changed, together with the PlmnInfo observed, as a mutable pair
 * that callers can update through its setters.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.framework.ui.PlmnInfo;

public class LocationUpdated {
    private boolean isUpdated;
    private PlmnInfo plmnInfo;


    public PlmnInfo getPlmnInfo() {
        return plmnInfo;
    }

    public void setPlmnInfo(PlmnInfo plmnInfo) {
        this.plmnInfo = plmnInfo;
    }

    public LocationUpdated(boolean isUpdated, PlmnInfo plmnInfo) {
        this.isUpdated = isUpdated;
        this.plmnInfo = plmnInfo;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }
}
