/*
 * Holds the account details the server returns: the result fields from BaseResponseData and one
 * DataBean. That DataBean has the user code, balance and currency, country and registration
 * country, MVNO and organisation codes, an enterprise remark and the base-pay flag.
 */
package com.ixvonia.cloudsim.ui.login;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of QueryDSDSUserInfo: the account's balance, base-pay flag, MVNO and region.
 */
public class QueryUserInfoFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userCode;
        /**
         * A double balance whose unit comes from currencyType, so read the two together.
         */
        private double amount;
        private String currencyType;
        private String countryCode;
        private String registerCountry;
        private String mvnoCode;
        private String orgCode;
        private String enterpriseRemark;
        /**
         * Primitive, so it reads false when never set, and amount reads 0; the String fields stay
         * null instead.
         */
        private boolean basePayFlag;

        public String getUserCode() {
            return userCode;
        }

        public double getAmount() {
            return amount;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getRegisterCountry() {
            return registerCountry;
        }

        public String getMvnoCode() {
            return mvnoCode;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getEnterpriseRemark() {
            return enterpriseRemark;
        }

        public boolean isBasePayFlag() {
            return basePayFlag;
        }

        @Override
        public String toString() {
            // Lists the user code, balance, currency, MVNO and base-pay flag; the country,
            // organisation and remark fields are left out of the text.
            return "DataBean{" +
                    "userCode='" + userCode + '\'' +
                    ", amount=" + amount +
                    ", currencyType='" + currencyType + '\'' +
                    ", mvnoCode='" + mvnoCode + '\'' +
                    ", basePayFlag=" + basePayFlag +
                    '}';
        }
    }
}
