/*
 * Reads orientation and the reverse-layout flag from a RecyclerView's LinearLayoutManager,
 * throwing IllegalStateException for any other layout manager; GridLayoutManager passes, since it
 * extends LinearLayoutManager.
 */
package com.ixvonia.cloudsim.view.sticky.orientation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearOrientationHelper implements OrientationProvider {
    @Override
    public int getOrientation(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        ensureLinearLayoutManager(lm);
        return ((LinearLayoutManager)lm).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        ensureLinearLayoutManager(lm);
        return ((LinearLayoutManager)lm).getReverseLayout();
    }

    private void ensureLinearLayoutManager(RecyclerView.LayoutManager lm) {
        // A null layout manager also fails this check and throws.
        if(!(lm instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
