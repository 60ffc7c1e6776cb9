/*
 * Holds the server's answer for one MVNO parameter lookup: the result fields from BaseResponseData
 * and a DataBean pairing the parameter code with its value, both as strings.
 */
package com.ixvonia.cloudsim.ui.mvno;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of QueryMvnoParamInfo: the value of one MVNO parameter.
 */
public class QueryMvnoParamInfoFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String paramCode;
        private String paramValue;

        public String getParamCode() {
            return paramCode;
        }

        public String getParamValue() {
            return paramValue;
        }
    }
}
