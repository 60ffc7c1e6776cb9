/*
 * Holds one long size value that is fixed at construction.
 */
package com.ixvonia.cloudsim.notify;


public class DataSize {
    private long size;

    public DataSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
