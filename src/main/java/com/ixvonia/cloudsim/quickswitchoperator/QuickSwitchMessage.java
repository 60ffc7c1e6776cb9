/*
 * An integer code and message string, fixed at construction since there are no setters;
 * OperatorsManager posts these on EventBus to relay service messages.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

public class QuickSwitchMessage {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public QuickSwitchMessage() {
    }

    public QuickSwitchMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "QuickSwitchOperator{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
