package com.ixvonia.cloudsim.notify;


/**
 * Wraps a single boolean flag supplied at construction.
 */
public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
