/*
 * A response model whose data list holds country entries, each with a display name, an ISO2 code
 * and a region code. There are getters only, so the values are set from outside this class; the
 * shared fields come from BaseResponseData.
 */
package com.ixvonia.cloudsim.ui.country;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.util.List;

public class CountryListResponse extends BaseResponseData {
    private List<CountryEntry> data;

    public List<CountryEntry> getData() {
        return data;
    }

    public static class CountryEntry {
        private String countryName;
        private String iso2;
        private String regionCode;

        public String getCountryName() {
            return countryName;
        }

        public String getIso2() {
            return iso2;
        }

        public String getRegionCode() {
            return regionCode;
        }
    }
}
