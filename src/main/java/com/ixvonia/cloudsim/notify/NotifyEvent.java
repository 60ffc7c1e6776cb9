package com.ixvonia.cloudsim.notify;

/**
 * EventBus event that asks UpdateService for an update of the given type.
 */
public class NotifyEvent {
    private final int type;

    public NotifyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
