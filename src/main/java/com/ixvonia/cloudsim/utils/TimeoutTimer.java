/*
 * Fires the subclass's run once after a delay given in seconds and keeps a percent value the
 * subclass can read. Starting again or stopping cancels any pending timeout.
 */
package com.ixvonia.cloudsim.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 超时计时器  封装成工具类替换多个判断是否超时方法
 */

public abstract class TimeoutTimer {
    private Timer timer = null;
    private int percent;

    public TimeoutTimer() {
        timer = null;
    }

    public void startTimeout(long delayS, int percent_) {
        AppLogger.traceMsg("start timeout do timer task run delay " + delayS + " s " + " percent = " + percent_);
        // Cancelling first keeps at most one timeout pending. percent is set afterwards because
        // stop clears it to 0.
        stop();
        percent = percent_;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogger.traceMsg("timeout do timer task run!");
                // This runs on the Timer's own background thread, not on the thread that called
                // startTimeout.
                TimeoutTimer.this.run();
            }
        }, delayS * 1000);
        AppLogger.traceMsg("start timeout do timer task run delay end" + delayS + " s");
    }

    public abstract void run();

    public void stop() {
        percent = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
            AppLogger.traceMsg("stop TimerHelper task!  end ");
        }
    }


    public int getPercent() {
        return this.percent;
    }
}
