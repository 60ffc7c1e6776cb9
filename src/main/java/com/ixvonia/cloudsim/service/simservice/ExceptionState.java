/*
 * Describes one event about the SIM service as a mutable record. The type field separates a Wi-Fi
 * state change from an exception event. For an exception event, the state field marks whether it
 * started or stopped, and errCode and expString carry its details. Every field can be replaced
 * after construction.
 */
package com.ixvonia.cloudsim.service.simservice;

public class ExceptionState {

    /**
     * Values for the type field.
     */
    public final static int TYPE_WIFI_STATE_CHANGE = 1;
    public final static int TYPE_EXCEPTION_EVENT = 2;
    /**
     * Values for the state field; these reuse 1 and 2 from the type constants, so a number only
     * has meaning together with the field it is stored in.
     */
    public final static int TYPE_EXCEPTION_START = 1;
    public final static int TYPE_EXCEPTION_STOP = 2;
    private int type;
    /**
     * Flag read through getSwitchstate; this class sets it only from its constructor or setter and
     * never derives it.
     */
    private boolean switchstate;
    private int state;
    /**
     * The error code is kept as a String, not an int, so it can hold whatever text the reporter
     * supplies.
     */
    private String errCode;
    private String expString;

    public ExceptionState(int type, boolean switchstate, int state, String errCode, String expString) {
        this.type = type;
        this.switchstate = switchstate;
        this.state = state;
        this.errCode = errCode;
        this.expString = expString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getSwitchstate() {
        return switchstate;
    }

    public void setSwitchstate(boolean switchstate) {
        this.switchstate = switchstate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getExpString() {
        return expString;
    }

    public void setExpString(String expString) {
        this.expString = expString;
    }

    @Override public String toString() {
        return "ExceptionState{" +
            "type=" + type +
            ", switchstate=" + switchstate +
            ", state=" + state +
            ", errCode='" + errCode + '\'' +
            ", expString='" + expString + '\'' +
            '}';
    }
}
