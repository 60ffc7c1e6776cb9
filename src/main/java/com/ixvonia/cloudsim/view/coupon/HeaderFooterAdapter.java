/*
 * Wraps another RecyclerView adapter, placing header views before its items and footer views after
 * them, so every wrapped position is shifted by the header count. getItemViewType routes each
 * position: the two reserved types create a FrameLayout holder that receives the stored header or
 * footer view at bind time, and all other positions are translated and delegated to the wrapped
 * adapter. A data observer registered on the wrapped adapter re-sends its change notifications
 * with the same offset, and wrapped rows get click and long-click wrappers that report wrapped
 * positions.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types; getItemViewType throws if the wrapped adapter returns either one, since
     * such a row would be sent to a header or footer holder.
     */
    public static final int TYPE_HEADER_VIEW = 7898;
    public static final int TYPE_FOOTER_VIEW = 7899;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private int layoutType;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public HeaderFooterAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
        // From here on, every change the wrapped adapter announces is re-announced by this adapter
        // with positions offset by the headers.
        this.mAdapter.registerAdapterDataObserver(dataObserver);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public final long getItemId(int position) {
        // With 2 headers, position 5 asks the wrapped adapter for the id of item 3.
        return getWrappedItemId(getWrappedPosition(position));
    }

    public long getWrappedItemId(int position) {
        return mAdapter.getItemId(position);
    }


    public RecyclerView.ViewHolder createWrappedViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and footers share one container type, so a holder made for one can be recycled
        // for the other; the real view is attached in bindContainerView.
        if (viewType == TYPE_HEADER_VIEW || viewType == TYPE_FOOTER_VIEW) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterViewHolder(layout);
        }
        return createWrappedViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Headers come first, so the header index equals the adapter position.
            View view = headerViews.get(position);
            bindContainerView((HeaderFooterViewHolder) holder, view);
        } else if (isFooterPosition(position)) {
            // With 2 headers and 5 wrapped items, position 8 maps to footer index 1.
            View view = footerViews.get(position - getWrappedItemCount() - headerViews.size());
            bindContainerView((HeaderFooterViewHolder) holder, view);
        } else {
            // These wrappers read the holder's layout position when clicked, not this bind-time
            // position, so later shifts in position are still reported correctly.
            holder.itemView.setOnClickListener(new ItemClickWrapper(holder));
            holder.itemView.setOnLongClickListener(new ItemLongClickWrapper(holder));
            bindWrappedViewHolder(holder, getWrappedPosition(position));
        }
    }

    public int getWrappedPosition(int adapterPosition) {
        return adapterPosition - headerViews.size();
    }

    public void bindWrappedViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    private void bindContainerView(HeaderFooterViewHolder holder, View v) {
        // 3: staggered grid layout, where headers and footers span all columns
        if (layoutType == 3) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
        // A View can have only one parent, and addView throws if it already has one, so the view
        // is first detached from any earlier container such as another recycled holder.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        // A recycled container may still hold a different header or footer.
        holder.container.removeAllViews();
        holder.container.addView(v);
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    private boolean isFooterPosition(int position) {
        // With 1 header and 4 items, position 0 is the header, positions 1 to 4 are items, and
        // position 5 onward are footers.
        return position >= headerViews.size() + getWrappedItemCount();
    }

    @Override
    public final int getItemCount() {
        return headerViews.size() + footerViews.size() + getWrappedItemCount();
    }

    public int getWrappedItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int t = 0;
        if (isHeaderPosition(position)) {
            t = TYPE_HEADER_VIEW;
        } else if (isFooterPosition(position)) {
            t = TYPE_FOOTER_VIEW;
        } else {
            t = getWrappedItemViewType(getWrappedPosition(position));
            if (t == TYPE_HEADER_VIEW || t == TYPE_FOOTER_VIEW) {
                throw new IllegalArgumentException("Item type cannot equal " + TYPE_HEADER_VIEW + " or " + TYPE_FOOTER_VIEW);
            }
        }
        return t;
    }

    public int getWrappedItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    /**
     * A view already present is ignored; a new header goes last among headers, so its position is
     * the old header count.
     */
    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void removeHeaderView(View view) {
        // The index is read while the view is still in the list.
        if (headerViews.contains(view)) {
            notifyItemRemoved(headerViews.indexOf(view));
            headerViews.remove(view);
        }
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            // The new footer is the last row overall, at the total count minus one.
            notifyItemInserted(headerViews.size() + getWrappedItemCount() + footerViews.size() - 1);
        }
    }
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Positions are offset by the current header count, so with 2 headers a change at
            // wrapped position 0 is reported at position 2.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder passes a FrameLayout to this holder.
            container = (FrameLayout) itemView;
        }
    }

    /**
     * Hook for subclasses, called after any listener and given the same wrapped position; it does
     * nothing by default.
     */
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    protected void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
    }

    private class ItemClickWrapper implements View.OnClickListener {
        private RecyclerView.ViewHolder viewHolder;

        public ItemClickWrapper(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // The layout position minus the header count gives the index in the wrapped adapter.
            int position = getWrappedPosition(viewHolder.getLayoutPosition());
            if (HeaderFooterAdapter.this.clickListener != null) {
                HeaderFooterAdapter.this.clickListener.onItemClick(HeaderFooterAdapter.this, viewHolder, position);
            }
            HeaderFooterAdapter.this.onItemClick(viewHolder, position);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    private class ItemLongClickWrapper implements View.OnLongClickListener {
        private RecyclerView.ViewHolder viewHolder;

        public ItemLongClickWrapper(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getWrappedPosition(viewHolder.getLayoutPosition());
            if (HeaderFooterAdapter.this.longClickListener != null) {
                HeaderFooterAdapter.this.longClickListener.onItemLongClick(HeaderFooterAdapter.this, viewHolder, position);
            }
            HeaderFooterAdapter.this.onItemLongClick(viewHolder, position);
            // Returning true consumes the long press, so no regular click follows it.
            return true;
        }
    }

}
