/*
 * Event kinds with type values 1 to 3; UiEvent parcels them by ordinal instead.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

public enum UiEventType {
    TYPE_FLOW_USAGE_STATUS(1), //流量使用情况

    TYPE_ERROR_INFO_SHOW(2), //带消息的弹窗

    TYPE_COMMON_MSG(3); //正常的消息提示


    public int type;

    UiEventType(int type) {
        this.type = type;
    }
}
