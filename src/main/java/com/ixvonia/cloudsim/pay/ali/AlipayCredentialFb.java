package com.ixvonia.cloudsim.pay.ali;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Alipay credential answer: data.orderString is the signed order string handed to the Alipay SDK.
 */
public class AlipayCredentialFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderString;

        public String getOrderString() {
            return orderString;
        }
    }
}
