package com.ixvonia.cloudsim.pay.paypal;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * PayPal credential answer; its data is handed to PayPalPay.paypal().
 */
public class PaypalCredentialFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String approvalUrl;

        public String getApprovalUrl() {
            return approvalUrl;
        }
    }
}
