package com.ixvonia.cloudsim.service.simservice;

/**
 * EventBus event from the cloud SIM service callback. Type 1 stop (code = reason), 2 success,
 * 3 progress (code = percent), 4 error (code = error code); msg is the error text.
 */
public class CloundSimEvent {
    private int type;
    private int code;
    private String msg;

    public CloundSimEvent(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CloundSimEvent{type=" + type + ", code=" + code + ", msg='" + msg + "'}";
    }
}
