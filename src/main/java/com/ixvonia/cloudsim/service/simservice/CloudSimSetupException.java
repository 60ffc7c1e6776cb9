/*
 * Carries a numeric error code and a message describing why setting up or stopping the cloud SIM
 * failed. It does not extend Throwable, so it is passed around as a plain value rather than
 * thrown. Both fields are set once in the constructor and read through getters.
 */
package com.ixvonia.cloudsim.service.simservice;

public class CloudSimSetupException {

    /**
     * The seed-SIM code sits in the 1000 range, apart from the setup and stop codes in the 1100
     * range below.
     */
    public final static int SEED_SOFTSIM_NOT_EXIST = 1001;

    /**
     * Codes 1100 to 1108 run consecutively; a new code added here should take an unused number so
     * existing values stay distinct.
     */
    public final static int TYPE_NOT_INIT = 1100;
    public final static int TYPE_ORDERRELATIONID_IS_NULL = 1101;
    public final static int TYPE_ACCOUNT_EXCEPTION = 1102;
    public final static int TYPE_SETUP_EXCEPTION = 1103;
    public final static int TYPE_SERVICE_IS_NULL = 1104;
    public final static int TYPE_GET_SERVICE_FAILED = 1105;
    public final static int TYPE_STOP_EXCEPTION = 1106;
    public final static int TYPE_STOP_SERVICE = 1107;
    public final static int TYPE_SOFTSIM_DOWNLOAD_FAILED = 1108;


    private int error_code;
    private String error_message;

    public CloudSimSetupException(int error_code, String error_message) {
        this.error_code = error_code;
        this.error_message = error_message;
    }

    @Override
    public String toString() {
        return "CloudSimSetupException{" +
                ", error_code=" + error_code +
                ", error_message='" + error_message + '\'' +
                '}';
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
