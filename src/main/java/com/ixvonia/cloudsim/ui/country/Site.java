package com.ixvonia.cloudsim.ui.country;

/**
 * A service site: its name, the ISO2 codes it serves and the names of those countries (same
 * order).
 */
public class Site {
    private final String name;
    private final String[] iso2s;
    private final String[] countries;

    public Site(String name, String[] iso2s, String[] countries) {
        this.name = name;
        this.iso2s = iso2s;
        this.countries = countries;
    }
}
