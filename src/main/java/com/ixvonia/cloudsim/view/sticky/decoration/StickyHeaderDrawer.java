/*
 * Draws a detached header view onto a RecyclerView canvas at a given offset, clipping it to the
 * list's padded area when the layout manager clips to padding; save and restore keep the clip and
 * translation out of later drawing.
 */
package com.ixvonia.cloudsim.view.sticky.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvonia.cloudsim.view.sticky.calculation.DecorRectHelper;
import com.ixvonia.cloudsim.view.sticky.orientation.OrientationProvider;

public class StickyHeaderDrawer {

    private final OrientationProvider orientationProvider;
    private final DecorRectHelper offsetCalculator;
    private final Rect mTempRect = new Rect();

    private StickyHeaderDrawer(OrientationProvider orientationProvider, DecorRectHelper offsetCalculator) {
        this.orientationProvider = orientationProvider;
        this.offsetCalculator = offsetCalculator;
    }

    public StickyHeaderDrawer(OrientationProvider orientationProvider) {
        this(orientationProvider, new DecorRectHelper());
    }

    public void drawDecoration(RecyclerView parent, Canvas canvas, View view, Rect offset) {
        canvas.save();

        if (parent.getLayoutManager().getClipToPadding()) {
            // Clip drawing of sticky header to padding
            calculateClipBounds(mTempRect, parent, view);
            // The clip is set before translating, so its bounds are in the RecyclerView's own
            // coordinates.
            canvas.clipRect(mTempRect);
        }

        canvas.translate(offset.left, offset.top);
        view.draw(canvas);
        canvas.restore();
    }

    private void calculateClipBounds(Rect outRect, RecyclerView parent, View visibleView) {
        // Only outRect.right (vertical) or outRect.bottom (horizontal) from these margins survives
        // the set calls below.
        offsetCalculator.getMargins(outRect, visibleView);

        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Vertical case: padded bounds with the right edge pulled in by the margin; width
            // 1080, no padding and a right margin of 20 give a clip right edge of 1060.
            outRect.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - outRect.right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            outRect.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - outRect.bottom);
        }
    }
}
