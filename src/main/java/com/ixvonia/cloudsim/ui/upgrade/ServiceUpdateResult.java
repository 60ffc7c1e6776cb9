package com.ixvonia.cloudsim.ui.upgrade;

/**
 * EventBus event with the outcome of a silent install: success flag, result code
 * (1868001..1868007) and a description.
 */
public class ServiceUpdateResult {

    public final boolean isSuccess;
    public final int code;
    public final String desc;

    public ServiceUpdateResult(boolean isSuccess, int code, String desc) {
        this.isSuccess = isSuccess;
        this.code = code;
        this.desc = desc;
    }
}
