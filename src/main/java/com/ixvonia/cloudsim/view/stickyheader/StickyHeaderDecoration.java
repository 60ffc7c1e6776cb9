/*
 * Draws sticky section headers for a RecyclerView as an item decoration. getItemOffsets reserves
 * room before each item that starts a header group. onDrawOver draws a header for each such
 * visible item and for items touching the leading edge, using rects from HeaderPositioner. The
 * constructor chain gives the drawer, view cache and positioner the same orientation provider,
 * DecorRectHelper and header view provider.
 */
package com.ixvonia.cloudsim.view.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.ixvonia.cloudsim.view.sticky.cache.HeaderViewCache;
import com.ixvonia.cloudsim.view.sticky.cache.HeaderViewProvider;
import com.ixvonia.cloudsim.view.sticky.decoration.StickyHeaderDrawer;
import com.ixvonia.cloudsim.view.sticky.calculation.DecorRectHelper;
import com.ixvonia.cloudsim.view.sticky.orientation.LinearOrientationHelper;
import com.ixvonia.cloudsim.view.sticky.orientation.OrientationProvider;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final OrientationProvider orientation;
    private final StickyHeaderDrawer headerRenderer;
    private final HeaderAdapter adapter;
    private final HeaderPositioner headerPositioner;
    private final HeaderCallback headerCallback;
    private HeaderViewProvider headerViewPool;
    private DecorRectHelper decorRectHelper;
    /**
     * One rect per adapter position, made on first draw and updated in place each frame; it grows
     * with each new position drawn and is emptied only by invalidateHeaders.
     */
    private SparseArray<Rect> headerRects = new SparseArray<>();
    private Rect mTempRect = new Rect();

    private StickyHeaderDecoration(HeaderAdapter adapter,
                                   StickyHeaderDrawer headerRenderer,
                                   OrientationProvider orientation,
                                   DecorRectHelper decorRectHelper,
                                   HeaderViewProvider headerViewPool,
                                   HeaderPositioner headerPositioner, HeaderCallback headerCallback) {
        this.adapter = adapter;
        this.headerViewPool = headerViewPool;
        this.orientation = orientation;
        this.headerRenderer = headerRenderer;
        this.decorRectHelper = decorRectHelper;
        this.headerPositioner = headerPositioner;
        this.headerCallback = headerCallback;
    }

    /**
     * Uses linear orientation, a fresh DecorRectHelper and no HeaderCallback.
     */
    public StickyHeaderDecoration(HeaderAdapter adapter) {
        this(adapter, new LinearOrientationHelper(), new DecorRectHelper(), null);
    }

    private StickyHeaderDecoration(HeaderAdapter adapter, OrientationProvider orientation, DecorRectHelper decorRectHelper, HeaderCallback headerCallback) {
        this(adapter, orientation, decorRectHelper, new StickyHeaderDrawer(orientation),
                new HeaderViewCache(adapter, orientation), headerCallback);
    }

    private StickyHeaderDecoration(HeaderAdapter adapter,
                                   OrientationProvider orientation, DecorRectHelper decorRectHelper,
                                   StickyHeaderDrawer headerRenderer,
                                   HeaderViewProvider headerViewPool, HeaderCallback headerCallback) {
        // The positioner gets the same provider instance as the decoration, so both work with the
        // same header views.
        this(adapter, headerRenderer, orientation, decorRectHelper, headerViewPool,
                new HeaderPositioner(adapter, headerViewPool, orientation, decorRectHelper), headerCallback);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super sets all offsets to zero, so items that do not start a group get no extra room.
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPos = parent.getChildAdapterPosition(view);
        if (adapterPos != -1) {
            boolean reverse = this.orientation.isReverseLayout(parent);
            if (this.headerPositioner.isHeaderPosition(adapterPos, reverse)) {
                View headerView = this.getHeaderView(parent, adapterPos);
                int orientation1 = this.orientation.getOrientation(parent);
                this.setHeaderOffset(outRect, headerView, orientation1);
            }

        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int iChildCount = parent.getChildCount();
        if (iChildCount > 0 && this.adapter.getItemCount() > 0) {
            for (int i = 0; i < iChildCount; ++i) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                // Children with no adapter position, such as ones being removed, draw no header.
                if (pos != -1) {
                    int orientation11 = this.orientation.getOrientation(parent);
                    // inContact both selects which children get a header and lets getHeaderRect
                    // push the header out when the next group's header overlaps it.
                    boolean inContact = this.headerPositioner.isHeaderStuck(child, orientation11, pos);
                    if (inContact || this.headerPositioner.isHeaderPosition(pos, this.orientation.isReverseLayout(parent))) {
                        View headerView = this.headerViewPool.getView(parent, pos);
                        Rect headerRect = this.headerRects.get(pos);
                        if (headerRect == null) {
                            headerRect = new Rect();
                            this.headerRects.put(pos, headerRect);
                        }

                        this.headerPositioner.getHeaderRect(headerRect, parent, headerView, child, inContact);
                        this.headerRenderer.drawDecoration(parent, c, headerView, headerRect);
                    }
                }
            }
        }
    }

    /**
     * Reserves the header size plus both margins on the leading side, so a 40 px header with
     * margins 4 and 4 reserves 48; the other sides keep the values from super.
     */
    private void setHeaderOffset(Rect outRect, View header, int orientation) {
        this.decorRectHelper.getMargins(this.mTempRect, header);
        if (orientation == 1) {
            outRect.top = header.getHeight() + this.mTempRect.top + this.mTempRect.bottom;
        } else {
            outRect.left = header.getWidth() + this.mTempRect.left + this.mTempRect.right;
        }

    }

    public View getHeaderView(RecyclerView parent, int position) {
        // Goes through the shared provider, so this returns the same header view that onDrawOver
        // draws for the position.
        return this.headerViewPool.getView(parent, position);
    }

    /**
     * Clears cached header views and rects; the next layout builds them again.
     */
    public void invalidateHeaders() {
        this.headerViewPool.invalidate();
        this.headerRects.clear();
    }
}
