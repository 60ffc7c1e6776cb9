/*
 * Holds one UiEvent and an enable flag that starts as true; setUiEvent returns this so that calls
 * can be chained.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

public class UiEventBuilder {

    private boolean enableUiEvent = true;
    private UiEvent uiEvent;

    public boolean isEnableUiEvent() {
        return enableUiEvent;
    }

    public UiEvent getUiEvent() {
        return uiEvent;
    }

    public UiEventBuilder setUiEvent(UiEvent uiEvent) {
        this.uiEvent = uiEvent;
        return this;
    }

}
