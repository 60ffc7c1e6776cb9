/*
 * Response to a registration request: BaseResponseData plus a data object whose only value is the
 * customer id.
 */
package com.ixvonia.cloudsim.ui.register;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class RegisterResponse extends BaseResponseData {

    private RegisterData data;

    public RegisterData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only data, not the inherited fields, and shows null when data is absent.
        return "RegisterFb{" +
                ", data=" + data +
                '}';
    }

    public static class RegisterData{

        private String customerId;

        public String getCustomerId() {
            return customerId;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "customerId='" + customerId + '\'' +
                    '}';
        }
    }
}
