/*
 * RecyclerView adapter that hands layout choice and binding to an ItemDelegate, and also acts as a
 * sticky-header HeaderAdapter over the same item list. Normal rows inflate getLayoutRes(viewType)
 * and bind through bindViewHolder; headers inflate the single getItemLayoutRes layout and bind
 * through rebindViewHolder, each with the item at the same position. Items live in a list created
 * on first use and reached through getItems. Row clicks travel through the view's tag:
 * bindClickListener stores the position, and the shared listener reads it back and passes the item
 * at that index to the ItemClickListener.
 */
package com.ixvonia.cloudsim.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.view.stickyheader.HeaderAdapter;

import java.util.ArrayList;

public class BaseRecyclerAdapter<Bean>
        extends RecyclerView.Adapter
        implements HeaderAdapter {

    protected Context mContext;
    private DelegateAdapter.ItemClickListener itemClickListener;
    private ArrayList<Bean> items;
    private ItemDelegate delegate;

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder below only returns holders built by
        // inflateHolder.
        bindViewHolder((DelegateAdapter.ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public BaseRecyclerAdapter(Context mContext, ItemDelegate delegate) {
        this.mContext = mContext;
        this.delegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getViewType(position, getItems().get(position));
    }

    @Override
    public long getHeaderId(final int position) {
        // The header id is the delegate's int id for the item, widened to long.
        return delegate.getItemId(position, getItems().get(position));
    }

    /**
     * 返回header的ViewHolder
     */
    public DelegateAdapter.ItemViewHolder inflateHolder(ViewGroup parent) {
        DelegateAdapter.ItemViewHolder holder = null;
        // Returns null when no parent is given, since the inflater takes its context from the
        // parent.
        if (parent != null) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(delegate.getItemLayoutRes(), parent, false);
            holder = new DelegateAdapter.ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * header数据绑定
     */
    public void bindViewHolder(DelegateAdapter.ItemViewHolder holder, int position) {
        delegate.rebindViewHolder(this, holder, position, getItems().get(position));
    }

    @Override
    public int getItemCount() {
        // Reads the field directly, so counting never creates the list; the count is 0 until
        // getItems is first called.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(viewType, parent);
        return new DelegateAdapter.ItemViewHolder(view);
    }

    private View inflateItemView(int viewType, ViewGroup parent) {
        // Inflates with the RecyclerView's own context and does not attach, since RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(delegate.getLayoutRes(viewType), parent, false);
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(this, (DelegateAdapter.ItemViewHolder) holder, position, getItems().get(position));
    }

    /**
     * 点击事件的绑定
     */
    public void bindClickListener(int position, View view) {
        // The position is boxed as an Integer and must match the item's index in getItems; for
        // example, bindClickListener(3, v) makes a click report items.get(3) and position 3.
        view.setTag(position);
        view.setOnClickListener(mOnClickListener);
    }

    /**
     * 点击事件的取消
     */
    public void unbindClickListener(View view) {
        // Only the callback is removed; the position tag stays on the view.
        view.setOnClickListener(null);
    }

    public ArrayList<Bean> getItems() {
        // Created on first access; there is no setter, so callers fill rows through getItems().add
        // and then notify.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void clear() {
        // Clears and refreshes in one step, unlike changes made directly through getItems.
        getItems().clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(DelegateAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One listener is shared by every bound row; the tag is read at click time, so the item
     * reported is whatever sits at the stored index when the click happens.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, items.get((Integer) v.getTag()), (Integer) v.getTag());
            }
        }
    };

    public interface ItemDelegate<Bean> {
        int getViewType(int position, Bean item);

        /**
         * Also serves as the sticky header id through getHeaderId.
         */
        int getItemId(int position, Bean item);

        /**
         * 绘制Item
         */
        void bindViewHolder(BaseRecyclerAdapter<Bean> adapter, DelegateAdapter.ItemViewHolder viewHolder, int position, Bean item);

        /**
         * 绘制header
         */
        void rebindViewHolder(BaseRecyclerAdapter<Bean> adapter, DelegateAdapter.ItemViewHolder holder, int position, Bean item);

        /**
         * header布局ID
         */
        int getItemLayoutRes();

        int getLayoutRes(int viewType);
    }

    /**
     * Plain holder of an item or header view.
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAdapterItemOnClickListener<Bean> {
        void onAdapterItemOnClickListener(View view, Bean item, int position);
    }
}
