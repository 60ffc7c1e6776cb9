/*
 * Serializable holder for a continent name, with a static table that maps fixed continent keys to
 * string resource IDs; the name comes from the constructor or setName, and the no-argument
 * constructor leaves it null.
 */
package com.ixvonia.cloudsim.ui.country;

import com.ixvonia.cloudsim.R;

import java.io.Serializable;
import java.util.HashMap;

public class Continent  implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Filled once by the static block when the class loads, keyed by the raw names exactly as
     * written, such as "All" and "Glocal".
     */
    private static final HashMap<String, Integer> continentNames = new HashMap<String, Integer>();

    private String name;

    static {
        continentNames.put("All", R.string.continent_all);
        continentNames.put("Glocal", R.string.continent_global);
        continentNames.put("Asia", R.string.continent_asia);
        continentNames.put("Europe", R.string.continent_europe);
        continentNames.put("North America", R.string.continent_north_america);
        continentNames.put("South America", R.string.continent_south_america);
        continentNames.put("Australia", R.string.continent_australia);
        continentNames.put("Africa", R.string.continent_africa);
    }

    public Continent(String name) {
        this.name = name;
    }
    public Continent() {
    }

    public void setName(String name) {
        this.name = name;
    }

}
