/*
 * Wraps a RecyclerView list with an empty-state row and a single load-more footer row.
 * getItemCount and getItemViewType derive the rows from data and two flags: with no data the list
 * shows at most one empty-state row, otherwise the data rows plus one footer when load more is
 * enabled. The footer row is one shared RelativeLayout whose single child is swapped between the
 * loading and load-end views. When attached, the adapter makes the footer span full width and, if
 * a load-more listener is already set, adds a scroll listener that asks for more only while the
 * loading footer is showing.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvonia.cloudsim.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;

    protected List<T> data;
    /**
     * Row shown while data is empty and emptyShown is false; when null, an empty list has no rows
     * at all.
     */
    private View mEmptyView;
    private View loadingFooter;
    private View loadEndFooter;
    private View loadFailedFooter;

    private boolean loadMoreEnabled;
    /**
     * Set by showEmptyLoading and cleared by setEmptyView; while set, empty data shows a blank or
     * failed row instead of mEmptyView.
     */
    private boolean emptyShown;

    /**
     * Stays true until an onScrolled call that does not reach the end; until then idle-state
     * events are ignored and onScrolled triggers loading itself.
     */
    private boolean firstScroll = true;

    /**
     * The one view used as the footer row's item view; created lazily by a footer setter or by the
     * footer view holder.
     */
    private RelativeLayout footerContainer;

    private OnLoadMoreListener loadMoreListener;


    public HeaderFooterAdapter(Context mContext, List<T> data, boolean loadMoreEnabled) {
        this.mContext = mContext;
        // A null list becomes an empty one, so the size and isEmpty calls below never see null.
        this.data = null == data ? new ArrayList<T>() : data;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public PurchaseHistoryViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        PurchaseHistoryViewHolder viewHolder = null;
        switch (viewType) {
            case 100002: // footer
                // Every footer holder wraps this same container, so whichever footer was added
                // last is what the row shows.
                if (footerContainer == null)
                    footerContainer = new RelativeLayout(mContext);
                viewHolder = PurchaseHistoryViewHolder.of(footerContainer);
                break;
            case 100003: // empty view
                viewHolder = PurchaseHistoryViewHolder.of(mEmptyView);
                break;
            case 100004: // empty while loading
                viewHolder = PurchaseHistoryViewHolder.of(new View(mContext));
                break;
            case 100005: // load failed
                viewHolder = PurchaseHistoryViewHolder.of(loadFailedFooter);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Example: 20 rows with load more on gives 21, the last being the footer; empty data with
        // an empty view gives 1, and without one gives 0.
        return data.isEmpty() && mEmptyView != null ? 1 : data.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data is checked before the footer: the empty view if set and not hidden, the
        // failed view if emptyShown and one exists, otherwise a blank placeholder.
        return data.isEmpty() ?
                mEmptyView != null && !emptyShown ? 100003 :
                        emptyShown && loadFailedFooter != null ? 100005 : 100004 :
                isFooterPosition(position) ? 100002 : getItemType(position, data.get(position));
    }

    private boolean isFooterPosition(int position) {
        // With load more on, this is the last row, e.g. position 20 when the count is 21.
        return loadMoreEnabled && (position >= getItemCount() -1);
    }

    protected boolean isItemType(int viewType) {
        return viewType != 100003
                && viewType != 100002
                && viewType != 100004
                && viewType != 100005;
    }

    /**
     * Footer spans the full width in staggered grids.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isFooterPosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Footer spans all columns in grids.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span; all other rows take one.
                    return isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        setupLoadMore(recyclerView, layoutManager);
    }

    /**
     * Triggers loading more when the last item becomes visible.
     */
    private void setupLoadMore(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // This runs only at attach time, so the load-more listener must be set before the adapter
        // is given to the RecyclerView.
        if (loadMoreEnabled && loadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // After the first scroll, loading is asked for only when scrolling stops with
                    // the last row, the footer, visible.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                            && (!firstScroll)
                            && (findLastVisiblePosition(layoutManager) + 1 == getItemCount())) {
                        triggerLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // On the first scroll, reaching the end loads at once, e.g. a short first page
                    // that already shows the footer; otherwise firstScroll is cleared for good.
                    if (firstScroll
                            && (findLastVisiblePosition(layoutManager) + 1 == getItemCount())) {
                        triggerLoadMore();
                    } else if (firstScroll) {
                        firstScroll = false;
                    }
                }
            });
        }
    }

    private void triggerLoadMore() {
        // Loads only while the loading footer is the container's child, so setting the load-end
        // footer stops further requests; footerContainer must already exist.
        if (footerContainer.getChildAt(0) == loadingFooter && loadMoreListener != null)
            loadMoreListener.onLoadMore(false);
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; other managers
        // yield -1, which matches the end only when the count is 0.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            position = ViewHelper.max(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        return position;
    }

    abstract protected int getItemType(int position, T item);

    private void removeFooters() {
        footerContainer.removeAllViews();
    }

    private void addFooterView(View footer) {
        if (footer != null) {
            if (footerContainer == null)
                footerContainer = new RelativeLayout(mContext);
            // Replaces whatever footer is showing, and the new footer's height comes from the
            // bottom_navi_height dimension; a null footer changes nothing.
            removeFooters();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)mContext.getResources().getDimension(R.dimen.bottom_navi_height));
            footerContainer.addView(footer, layoutParams);
        }
    }

    public void addData(List<T> data) {
        // The old size is the index of the first appended row, reported as the insertion point.
        int position = this.data.size();
        this.data.addAll(data);
        notifyItemInserted(position);
    }

    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setLoadingFooter(View loadingFooter) {
        this.loadingFooter = loadingFooter;
        addFooterView(loadingFooter);
    }
    public void setLoadingFooterLayout(int layoutResId) {
        setLoadingFooter(ViewHelper.inflateView(mContext, layoutResId));
    }

    public void setLoadEndFooter(View loadEndFooter) {
        this.loadEndFooter = loadEndFooter;
        addFooterView(loadEndFooter);
    }
    public void setLoadEndFooterLayout(int layoutResId) {
        setLoadEndFooter(ViewHelper.inflateView(mContext, layoutResId));
    }

    public void setEmptyView(View emptyView) {
        // Clearing emptyShown makes empty data show this view on the next layout.
        emptyShown = false;
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }
    public void showEmptyLoading() {
        // Empty data then shows the blank placeholder, or the failed view if one is set, instead
        // of the empty view.
        emptyShown = true;
        notifyDataSetChanged();
    }

    public int getLoadMoreCount() {
        // The footer counts only when there is data, so an empty list never shows it.
        return loadMoreEnabled && !data.isEmpty() ? 1 : 0;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


}
