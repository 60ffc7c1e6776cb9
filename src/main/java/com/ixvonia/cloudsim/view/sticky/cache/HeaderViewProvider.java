/*
 * Hands out header views by list position and can discard them all.
 */
package com.ixvonia.cloudsim.view.sticky.cache;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewProvider {
    void invalidate();
    View getView(RecyclerView rv, int pos);
}
