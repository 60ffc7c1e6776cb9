/*
 * Serializable holder for two strings, primary and secondary, read and written through plain
 * accessors with no checks; both start as null.
 */
package com.ixvonia.cloudsim.ui.home.model;

import java.io.Serializable;

public class HomeInfo implements Serializable {

    private String primary;
    private String secondary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
