package com.ixvonia.cloudsim.quickswitchoperator.error;

/**
 * Quick-switch error to be shown as an error dialog.
 */
public class ErrorEvent {
    private int code;
    private String message;

    public ErrorEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
