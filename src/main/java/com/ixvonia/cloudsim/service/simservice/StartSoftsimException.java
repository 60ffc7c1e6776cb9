package com.ixvonia.cloudsim.service.simservice;

public class StartSoftsimException {

    public static final int TYPE_STARTSOFTSIM_SUCC = 0;

    public static final int TYPE_NOT_INIT = 12100;

    public static final int TYPE_ORDERRELATIONID_IS_NULL = 12101;

    public static final int TYPE_ACCOUNT_EXCEPTION = 12102;

    public static final int TYPE_SOFTSIM_SETUP_EXCEPTION = 12103;

    public static final int TYPE_SOFTSIM_SERVICE_IS_NULL = 12104;

    public static final int TYPE_STOP_SOFTSIM_EXCEPTION = 12106;

    public static final int TYPE_STOP_SOFTSIM = 12107;

    public static final int TYPE_SOFTSIM_DOWNLOAD_FAILED = 12108;

    public static final int TYPE_SOFTSIM_START_FAILED = 12109;

    public static final int SEED_SOFTSIM_NOT_EXIST = 12001;


    private int error_code;
    private String error_message;

    public StartSoftsimException(int error_code, String error_message) {
        this.error_code = error_code;
        this.error_message = error_message;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Override
    public String toString() {
        return "StartSoftsimException{" +
                "error_code=" + error_code +
                ", error_message='" + error_message + '\'' +
                '}';
    }
}
