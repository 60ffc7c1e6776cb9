/*
 * Reports a list's scrolling orientation and whether its layout runs reversed.
 */
package com.ixvonia.cloudsim.view.sticky.orientation;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    int getOrientation(RecyclerView rv);
    boolean isReverseLayout(RecyclerView rv);
}
