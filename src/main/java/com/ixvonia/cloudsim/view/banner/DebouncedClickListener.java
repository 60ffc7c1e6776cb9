/*
 * Forwards a click to onSingleClick only when more than minClickInterval ms have passed since the
 * last forwarded one; after a click at 5000 ms, one at 5600 is dropped and one at 6001 passes.
 */
package com.ixvonia.cloudsim.view.banner;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * 最小点击间隔(ms)
     */
    private int minClickInterval = 1000;

    private long lastClickTime = 0L;

    @Override
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastClickTime) > minClickInterval) {
            lastClickTime = currentTime;
            onSingleClick(view);
        }
    }

    public abstract void onSingleClick(View view);

}
