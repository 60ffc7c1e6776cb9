/*
 * A Scroller that ignores the duration each startScroll call asks for and always animates over
 * scrollDuration, 880 ms unless setScrollerDuration changes it, so every pager settle takes the
 * same time.
 */
package com.ixvonia.cloudsim.view.banner;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    private int scrollDuration = 800 + 80;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public void setScrollerDuration(int scrollDuration){
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

}
