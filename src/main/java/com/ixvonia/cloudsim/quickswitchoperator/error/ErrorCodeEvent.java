package com.ixvonia.cloudsim.quickswitchoperator.error;

/**
 * Quick-switch error carrying the engine's numeric error code; the UI shows only code 1014.
 */
public class ErrorCodeEvent {
    private int code;
    private String message;

    public ErrorCodeEvent(int code, String message) {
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
