package com.ixvonia.cloudsim.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * runs a one-shot delayed task
 */
public abstract class TimerHelper {

    private Timer        mTimer = null;
    private int mPercent;

    public TimerHelper(){
        mTimer = null;
    }

    /**
     * start the timer run
     * @param delay the delay time of run :s
     * @param percent the value returned by getmPercent until stop is called
     */
    public void start(long delay,int percent){
        JLog.d("start timeout do timer task run delay "+delay+" s  percent = "+percent);
        // Cancels any earlier timer first, so each helper has at most one pending task. delay is
        // in seconds; a negative value makes Timer.schedule throw.
        stop();
        mPercent = percent;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JLog.d("timeout do timer task run!");
                // Runs on the Timer's own background thread, not the caller's.
                TimerHelper.this.run();
            }
        },delay*1000);
        JLog.d("start timeout do timer task run delay end"+delay+" s");
    }

    public abstract void run();

    public void stop(){
        mPercent = 0;
        if (mTimer != null) {
            // A task that is already running is not interrupted; only pending runs are dropped.
            mTimer.cancel();
            mTimer = null;
            JLog.d("stop TimerHelper task!  end ");
        }
    }

    public int getmPercent(){
        return mPercent;
    }

}
