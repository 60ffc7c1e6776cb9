package com.ixvonia.cloudsim.quickswitchoperator.switchnet;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Response of webmps/marketing/queryChangeStatus; data.status is true when the switch is allowed.
 */
public class QueryChangeNetFb extends BaseResponseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean status;

        public boolean getStatus() {
            return status;
        }
    }
}
