/*
 * Response type that adds a data payload, holding one orderRelationId string, to whatever
 * BaseResponseData carries.
 */
package com.ixvonia.cloudsim.ui.payg;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class UpdateBasePayFb extends BaseResponseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Fields inherited from BaseResponseData are not printed, and the text starts with a
        // comma: with data unset the result is UpdateBasePayFb{, data=null}.
        return "UpdateBasePayFb{" +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private String orderRelationId;

        public String getOrderRelationId() {
            return orderRelationId;
        }

        public void setOrderRelationId(String orderRelationId) {
            this.orderRelationId = orderRelationId;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "orderRelationId='" + orderRelationId + '\'' +
                    '}';
        }
    }
}
