/*
 * Holds a single show flag, given at construction and changeable afterwards through the setter.
 */
package com.ixvonia.cloudsim.notify;

public class ActiveDeadLineNotify {
    private  boolean mShow;

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public ActiveDeadLineNotify(boolean show) {
        this.mShow = show;
    }
}
