package com.ixvonia.cloudsim.ui.home;

/**
 * One step of the connect progress list: its text and its status (0 waiting, 1 running, 2 done,
 * 3 failed, 4 hidden; ProcessListViewAdapter draws each).
 */
public class SetupProcessTips {
    private String tips;
    private int status;

    public SetupProcessTips(String tips, int status) {
        this.tips = tips;
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
