/*
 * A response model listing entries that each carry an mvnoCode, an org code, a currency type and a
 * list of ISO2 country codes. Only getters are exposed, so the values are filled from outside the
 * class, with shared response fields inherited from BaseResponseData.
 */
package com.ixvonia.cloudsim.ui.country;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

public class MvnoListResponse extends BaseResponseData implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized forms of this class compatible when its fields
     * change.
     */
    private static final long serialVersionUID = -3927797940239398264L;
    private List<MvnoEntry> data;

    public List<MvnoEntry> getData() {
        return data;
    }

    public static class MvnoEntry {
        private String mvnoCode;
        private String orgCode;
        private String currencyType;
        /**
         * One entry can list several ISO2 codes, unlike CountryEntry and CountryCodeItem, which
         * each carry one.
         */
        private List<String> iso2List;

        public String getMvnoCode() {
            return mvnoCode;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public List<String> getIso2List() {
            return iso2List;
        }
    }
}
