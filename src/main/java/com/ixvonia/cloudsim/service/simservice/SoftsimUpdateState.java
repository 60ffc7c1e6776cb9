package com.ixvonia.cloudsim.service.simservice;

/**
 * EventBus event of a soft SIM update: state 1 started, 2 finished (success, and the error text
 * when it failed).
 */
public class SoftsimUpdateState {
    private int state;
    private boolean success;
    private String msg;

    public SoftsimUpdateState(int state, boolean success, String msg) {
        this.state = state;
        this.success = success;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SoftsimUpdateState{state=" + state + ", success=" + success + ", msg='" + msg + "'}";
    }
}
