/*
 * Mutable holder that pairs a UiEvent with an enable flag, which starts as true; each setter
 * returns this so calls can be chained.
 */
package com.ixvonia.framework.ui;

public class UiEventBuilder {
    private boolean enableUiEvent = true;
    private UiEvent uiEvent;

    public boolean isEnableUiEvent() {
        return this.enableUiEvent;
    }

    public UiEventBuilder setEnableUiEvent(boolean enableUiEvent) {
        this.enableUiEvent = enableUiEvent;
        return this;
    }

    public UiEvent getUiEvent() {
        return this.uiEvent;
    }

    public UiEventBuilder setUiEvent(UiEvent uiEvent) {
        this.uiEvent = uiEvent;
        return this;
    }
}
