/*
 * Plain RecyclerView adapter that lets a ViewTypeDelegate pick each row's view type, layout and
 * binding, while the adapter owns the item list, the view holders and click routing.
 * onCreateViewHolder inflates the delegate's layout for the type, and onBindViewHolder passes the
 * holder, position and item back to the delegate. The delegate can call bindClickListener to route
 * row clicks to the ItemClickListener. ItemViewHolder caches child lookups by id and is also the
 * holder type BaseRecyclerAdapter builds.
 */
package com.ixvonia.cloudsim.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DelegateAdapter<Bean> extends RecyclerView.Adapter {
    protected Context mContext;
    private ItemClickListener itemClickListener;
    private ArrayList<Bean> items;

    private ViewTypeDelegate delegate;

    public DelegateAdapter(Context context, ViewTypeDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getViewType(position, getItems().get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(viewType, parent);
        return new ItemViewHolder(view);
    }

    private View createItemView(int viewType, ViewGroup parent){
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(delegate.getLayoutRes(viewType), parent, false);
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(this, (ItemViewHolder) holder, position, getItems().get(position));
    }

    /**
     * 点击事件的绑定
     */
    public void bindClickListener(int position, View view) {
        // Stores the row position as the view tag; the click listener reads it back to find the
        // item.
        view.setTag(position);
        view.setOnClickListener(mOnClickListener);
    }

    /**
     * 点击事件的取消
     */
    public void unbindClickListener(View view) {
        view.setOnClickListener(null);
    }

    public ArrayList<Bean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(ArrayList<Bean> items) {
        // Keeps the caller's list object itself, so later changes to that list show up here; no
        // refresh is triggered, so call notifyDataSetChanged after setting.
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Any exception, such as a missing or non-Integer tag or a position past the end of
            // items, is caught and the click is dropped.
            try {
                if (DelegateAdapter.this.itemClickListener != null) {
                    DelegateAdapter.this.itemClickListener.onItemClick(v, DelegateAdapter.this.items.get((Integer) v.getTag()), (Integer) v.getTag());
                }
            } catch (Exception ex) {
            }
        }
    };

    public interface ViewTypeDelegate<Bean> {

        int getViewType(int position, Bean item);
        /**
         * 绘制Item
         */
        void bindViewHolder(DelegateAdapter<Bean> adapter, ItemViewHolder viewHolder, int position, Bean item);

        int getLayoutRes(int viewType);
    }

    public interface ItemClickListener<Bean> {
        void onItemClick(View view, Bean bean , int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        /**
         * Lookup cache keyed by view id, one per holder.
         */
        private SparseArray<View> views;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Holds the same view as the inherited public itemView.
            this.itemView = itemView;
            views = new SparseArray<View>();
        }

        public <T extends View> T findView(int resId) {
            View findView = views.get(resId);
            // A null result is stored too but still counts as a miss, so an id that is absent from
            // the row is searched again on every call.
            if (null == findView) {
                findView = itemView.findViewById(resId);
                views.put(resId, findView);
            }
            return (T) findView;
        }

        /**
         * type only fixes T for the caller and is never checked, so a wrong class fails with
         * ClassCastException where the result is used.
         */
        public <T extends View> T findViewOfType(int resId, Class<T> type) {
            View findView = views.get(resId);
            if (null == findView) {
                findView = itemView.findViewById(resId);
                views.put(resId, findView);
            }
            return (T) findView;
        }
    }

    
}
