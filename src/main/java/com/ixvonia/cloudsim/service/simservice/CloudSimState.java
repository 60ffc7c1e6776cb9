package com.ixvonia.cloudsim.service.simservice;

import de.greenrobot.event.EventBus;

/**
 * State of the cloud SIM as SimManager keeps it: 1 off, 2 turning on, 3 on, 4 error, 5 switching.
 * Each change is posted on EventBus as a copy holding the new state, so a subscriber on another
 * thread reads the state it was told about.
 */
public class CloudSimState {
    private int state = 1;

    public CloudSimState() {
    }

    private CloudSimState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            EventBus.getDefault().post(new CloudSimState(state));
        }
    }

    public void turningOn() {
        setState(2);
    }

    public void stateOn() {
        setState(3);
    }

    public void close() {
        setState(1);
    }

    @Override
    public String toString() {
        return String.valueOf(state);
    }
}
