/*
 * Works out which adapter positions start a header group and where each header is drawn.
 * getHeaderRect places a header just before the first item of its group and pins it to the padded
 * leading edge once that item scrolls past. When a stuck header would collide with the next
 * group's header, it shifts the stuck one back so the next header pushes it out. Orientation 1
 * takes the top and height branch; any other value takes left and width.
 */
package com.ixvonia.cloudsim.view.stickyheader;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.view.sticky.cache.HeaderViewProvider;
import com.ixvonia.cloudsim.view.sticky.calculation.DecorRectHelper;
import com.ixvonia.cloudsim.view.sticky.orientation.OrientationProvider;

public class HeaderPositioner {

    /**
     * Scratch rects overwritten by most methods, so a value read from one must be used before the
     * next getMargins call writes into it.
     */
    private final Rect mTempRect1 = new Rect();
    private final Rect mTempRect2 = new Rect();
    private final ThreadLocal<HeaderViewProvider> headerViewPool;
    private final HeaderAdapter adapter;
    private final OrientationProvider orientation;
    private final DecorRectHelper decorRectHelper;

    public HeaderPositioner(final HeaderAdapter adapter,
                            final HeaderViewProvider headerViewProvider,
                            final OrientationProvider orientationProvider,
                            final DecorRectHelper decorRectHelper) {
        this.adapter = adapter;
        // initialValue hands back the one provider passed in, so every thread gets the same
        // instance, not a copy.
        this.headerViewPool = new ThreadLocal<HeaderViewProvider>() {
            protected HeaderViewProvider getProvider() {
                return headerViewProvider;
            }

            @Override
            protected HeaderViewProvider initialValue() {
                return getProvider();
            }
        };
        this.orientation = orientationProvider;
        this.decorRectHelper = decorRectHelper;
    }

    /**
     * A child counts as stuck when its leading edge has reached its own leading margin from
     * DecorRectHelper and its item has a header ID of 0 or more.
     */
    public boolean isHeaderStuck(View view, int orientation, int position) {
        this.decorRectHelper.getMargins(mTempRect1, view);
        boolean childInContact;
        if (orientation == 1) {
            childInContact = view.getTop() <= this.mTempRect1.top;
        } else {
            childInContact = view.getLeft() <= this.mTempRect1.left;
        }

        return childInContact && this.adapter.getHeaderId(position) >= 0L;
    }

    /**
     * A position starts a group when its ID is not negative and it is the first item (0, or the
     * last index when reversed) or its neighbour toward the start has another ID; an out-of-range
     * neighbour counts as -1, so IDs [5, 5, 7] give true, false, true.
     */
    public boolean isHeaderPosition(int position, boolean reverseLayout) {
        if (isOutOfRange(position)) {
            return false;
        }

        long currentId = adapter.getHeaderId(position);

        if (currentId < 0) {
            return false;
        }

        int next = position + (reverseLayout ? 1 : -1);
        long nextId = !isOutOfRange(next) ? adapter.getHeaderId(next) : -1;
        return position == (reverseLayout ? adapter.getItemCount() - 1 : 0) || currentId != nextId;
    }

    private boolean isOutOfRange(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    /**
     * hasStuckHeader gates the push-out step, which finds the next group's first child and its
     * header view again to adjust the rect.
     */
    public void getHeaderRect(Rect rect, RecyclerView recyclerView, View headerView, View firstChild, boolean hasStuckHeader) {
        int orientation = this.orientation.getOrientation(recyclerView);
        this.calculateHeaderRect(rect, recyclerView, headerView, firstChild, orientation);
        if (hasStuckHeader && this.isHeaderOverlapping(recyclerView, headerView)) {
            View nextChild = this.findNextGroupChild(recyclerView, headerView);
            int nextPosition = recyclerView.getChildAdapterPosition(nextChild);
            View nextHeaderView = this.headerViewPool.get().getView(recyclerView, nextPosition);
            this.adjustHeaderRect(recyclerView, this.orientation
                    .getOrientation(recyclerView), rect, headerView, nextChild, nextHeaderView);
        }
    }

    private void calculateHeaderRect(Rect headerMargins, RecyclerView recyclerView, View headerView, View firstView, int orientation) {
        this.decorRectHelper.getMargins(this.mTempRect1, headerView);
        int left = 0;
        int top = 0;
        ViewGroup.LayoutParams lp = firstView.getLayoutParams();

        int topMargin;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            left = marginLayoutParams.leftMargin;
            topMargin = marginLayoutParams.topMargin;
        } else {
            topMargin = 0;
        }

        // The header sits just before the first view, less that view's margin and the header's
        // trailing margin, but never before the clipped padding plus leading margin; with zero
        // margins, a 40 px header over a view at top 100 gets 60, and at top -50 the max gives 0,
        // which pins it.
        if (orientation == 1) {
            left = firstView.getLeft() - left + this.mTempRect1.left;
            top = Math.max(
                    firstView.getTop() - topMargin - headerView.getHeight() - this.mTempRect1.bottom,
                    this.getClipTopPadding(recyclerView) + this.mTempRect1.top);
        } else {
            left = Math.max(
                    firstView.getLeft() - left - headerView.getWidth() - this.mTempRect1.right,
                    this.getClipLeftPadding(recyclerView) + this.mTempRect1.left);
            top = firstView.getTop() - topMargin + this.mTempRect1.top;
        }

        headerMargins.set(left, top, left + headerView.getWidth(), top + headerView.getHeight());
    }

    private boolean isHeaderOverlapping(RecyclerView recyclerView, View headerView) {
        View nextChild = this.findNextGroupChild(recyclerView, headerView);
        int nextPosition = recyclerView.getChildAdapterPosition(nextChild);
        // An unpositioned next child means no overlap; only a next child after position 0 that
        // itself starts a group can collide.
        if (nextPosition == -1) {
            return false;
        } else {
            boolean reverseLayout = this.orientation.isReverseLayout(recyclerView);
            if (nextPosition > 0 && this.isHeaderPosition(nextPosition, reverseLayout)) {
                View nextHeaderView = this.headerViewPool.get().getView(recyclerView, nextPosition);
                this.decorRectHelper.getMargins(this.mTempRect1, nextHeaderView);
                this.decorRectHelper.getMargins(this.mTempRect2, headerView);
                if (this.orientation.getOrientation(recyclerView) == 1) {
                    // The next child's top less the next header's height and both its vertical
                    // margins is where that header begins; overlap is when that falls before the
                    // current header's bottom plus the list's top padding and the current header's
                    // margins.
                    int nextHeaderBottom = nextChild.getTop() - this.mTempRect1.bottom - nextHeaderView.getHeight() - this.mTempRect1.top;
                    int curHeaderBottom = recyclerView.getPaddingTop() + headerView.getBottom() +
                            this.mTempRect2.top + this.mTempRect2.bottom;
                    if (nextHeaderBottom < curHeaderBottom) {
                        return true;
                    }
                } else {
                    int nextHeaderRight = nextChild.getLeft() - this.mTempRect1.right - nextHeaderView.getWidth() - this.mTempRect1.left;
                    int curHeaderRight = recyclerView.getPaddingLeft() + headerView.getRight() +
                            this.mTempRect2.left + this.mTempRect2.right;
                    if (nextHeaderRight < curHeaderRight) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * The room left between the next header's start and the end of the current header with margins
     * and clipped padding; when it is below those margins the header moves by it, so a next child
     * at 70 with two 40 px headers and no padding gives -10 and a shift of 10 px back.
     */
    private void adjustHeaderRect(RecyclerView recyclerView, int orientation, Rect headerMarginRect, View headerView, View nextChild, View nextHeaderView) {
        this.decorRectHelper.getMargins(this.mTempRect1, nextHeaderView);
        this.decorRectHelper.getMargins(this.mTempRect2, headerView);
        int topBottomMargins;
        int iTemContentSize;
        if (orientation == 1) {
            topBottomMargins = this.getClipTopPadding(recyclerView) + this.mTempRect2.top + this.mTempRect2.bottom;
            iTemContentSize = nextChild.getTop() - nextHeaderView
                    .getHeight() - this.mTempRect1.bottom - this.mTempRect1.top - headerView.getHeight() - topBottomMargins;
            if (iTemContentSize < topBottomMargins) {
                headerMarginRect.top += iTemContentSize;
            }
        } else {
            topBottomMargins = this.getClipLeftPadding(recyclerView) + this.mTempRect2.left + this.mTempRect2.right;
            iTemContentSize = nextChild.getLeft() - nextHeaderView.getWidth() - this.mTempRect1.right - this.mTempRect1.left - headerView.getWidth() - topBottomMargins;
            if (iTemContentSize < topBottomMargins) {
                headerMarginRect.left += iTemContentSize;
            }
        }

    }

    /**
     * Scans children from index 0 upward, or from the last index downward when reversed, and
     * returns the first child outside the header's group, or null when every child is inside it.
     */
    private View findNextGroupChild(RecyclerView recyclerView, View headerView) {
        boolean reverseLayout = this.orientation.isReverseLayout(recyclerView);
        int start = reverseLayout ? -1 : 1;
        int end = reverseLayout ? recyclerView.getChildCount() - 1 : 0;
        int iChildCount = recyclerView.getChildCount();

        for (int i = end; i >= 0 && i <= iChildCount - 1; i += start) {
            View item = recyclerView.getChildAt(i);
            if (!this.isSameHeaderGroup(recyclerView, item, headerView, this.orientation
                    .getOrientation(recyclerView))) {
                return item;
            }
        }

        return null;
    }

    /**
     * A child is in the group only if the provider returns the very same view object for its
     * position and its leading edge, less its layout margin, still lies before the end of the
     * header with margins and clipped padding; unpositioned children never belong.
     */
    private boolean isSameHeaderGroup(RecyclerView recyclerView, View adjacent, View headerView, int orientation) {
        RecyclerView.LayoutParams adjacentLp = (RecyclerView.LayoutParams) adjacent.getLayoutParams();
        this.decorRectHelper.getMargins(this.mTempRect1, headerView);
        int adjacentPos = recyclerView.getChildAdapterPosition(adjacent);
        if (adjacentPos != -1 && this.headerViewPool.get()
                .getView(recyclerView, adjacentPos) == headerView) {
            if (orientation == 1) {
                if (adjacent.getTop() - adjacentLp.topMargin >= this.getClipTopPadding(recyclerView)
                        + headerView.getBottom() + this.mTempRect1.bottom + this.mTempRect1.top) {
                    return false;
                }
            } else if (adjacent.getLeft() - adjacentLp.leftMargin >= this.getClipLeftPadding(recyclerView)
                    + headerView.getRight() + this.mTempRect1.right + this.mTempRect1.left) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Padding counts only when the layout manager clips to padding; otherwise it is ignored when
     * pinning headers.
     */
    private int getClipTopPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
    }

    private int getClipLeftPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
    }
}
