package com.ixvonia.cloudsim.service.simservice;

public class SoftSimDownloadResult {

    public static final int SOFTSIM_DOWNLOAD_START = 2201;

    public static final int SOFTSIM_DOWNLOAD_ACCOUNT_EXCEPTION = 2202;

    public static final int SOFTSIM_DOWNLOAD_SETUP_EXCEPTION = 2203;

    public static final int SOFTSIM_DOWNLOAD_SERVICE_IS_NULL = 2204;

    public static final int SOFTSIM_DOWNLOAD_GET_SERVICE_FAILED = 2205;


    private int error_code;
    private String error_message;
    private String orderRelationId;

    public String getOrderRelationId() {
        return orderRelationId;
    }

    public void setOrderRelationId(String orderRelationId) {
        this.orderRelationId = orderRelationId;
    }

    public SoftSimDownloadResult(int error_code, String error_message, String orderRelationId) {
        this.error_code = error_code;
        this.error_message = error_message;
        this.orderRelationId = orderRelationId;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Override
    public String toString() {
        return "SoftSimDownloadResult{" +
                "error_code=" + error_code +
                ", error_message='" + error_message + '\'' +
                ", orderRelationId='" + orderRelationId + '\'' +
                '}';
    }
}
