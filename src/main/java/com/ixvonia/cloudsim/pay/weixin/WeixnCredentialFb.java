package com.ixvonia.cloudsim.pay.weixin;

import com.google.gson.annotations.SerializedName;
import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * WeChat Pay credential answer: data holds the fields of the WeChat PayReq.
 */
public class WeixnCredentialFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * "package" is a Java keyword, so that JSON key is read into packageX.
     */
    public static class DataBean {
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
