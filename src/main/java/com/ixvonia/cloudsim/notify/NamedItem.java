package com.ixvonia.cloudsim.notify;


/**
 * Holds a single name that cannot be changed after construction; it may be null.
 */
public class NamedItem {
    private String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
