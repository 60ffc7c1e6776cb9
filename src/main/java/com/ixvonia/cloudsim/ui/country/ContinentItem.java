/*
 * Holds a continent name and turns it into localized display text through a static map from names
 * to string resources. The class is Serializable with a fixed serialVersionUID.
 */
package com.ixvonia.cloudsim.ui.country;

import android.content.Context;

import com.ixvonia.cloudsim.R;

import java.io.Serializable;
import java.util.HashMap;

public class ContinentItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;


    public ContinentItem(String name) {
        this.name = name;
    }

    public ContinentItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when name is null or has no exact, case-sensitive key in mLocaleMap. For
     * example, "Asia" yields the continent_asia string, while "asia" yields null.
     */
    public String getVisibleName(Context ctx){
        String visibleName = null;
        if(name != null){
         Integer id = mLocaleMap.get(name);
         if(id != null){
                visibleName = ctx.getString(id);
         }
        }
        return visibleName;
    }

    /**
     * Filled once in the static block, and its keys must match name exactly as stored.
     */
    private static final HashMap<String, Integer> mLocaleMap = new HashMap<>();

    static{
        mLocaleMap.put("All", R.string.continent_all);
        mLocaleMap.put("Glocal", R.string.continent_global);
        mLocaleMap.put("Asia", R.string.continent_asia);
        mLocaleMap.put("Europe", R.string.continent_europe);
        mLocaleMap.put("North America", R.string.continent_north_america);
        mLocaleMap.put("South America", R.string.continent_south_america);
        mLocaleMap.put("Australia", R.string.continent_australia);
        mLocaleMap.put("Africa", R.string.continent_africa);
    }

}
