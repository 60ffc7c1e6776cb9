/*
 * Event kinds, each with a numeric code starting at 1, unlike its zero-based ordinal.
 */
package com.ixvonia.framework.ui;

public enum UiEventType {
    TYPE_FLOW_USAGE_STATUS(1),
    TYPE_ERROR_INFO_SHOW(2),
    TYPE_COMMON_MSG(3);

    public int type;

    private UiEventType(int type) {
        this.type = type;
    }
}
