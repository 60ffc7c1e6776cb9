/*
 * Holds one on/off flag, set at construction and changeable through the setter.
 */
package com.ixvonia.cloudsim.notify;

public class NetworkNotify {
    private boolean turnOn;

    public NetworkNotify(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }
}
