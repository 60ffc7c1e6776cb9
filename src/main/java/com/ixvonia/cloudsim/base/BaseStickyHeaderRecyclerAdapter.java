package com.ixvonia.cloudsim.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Works like BaseRecyclerAdapter and adds sticky headers whose id, layout and binding also come
 * from the callback.
 */
public class BaseStickyHeaderRecyclerAdapter<Bean> extends RecyclerView.Adapter implements
        StickyRecyclerHeadersAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    protected Context mContext;
    private ArrayList<Bean> mList;
    private OnAdapterInflateAndBindView mOnAdapterInflateAndBindView;
    private BaseRecyclerAdapter.OnAdapterItemOnClickListener mOnAdapterItemOnClickListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnAdapterItemOnClickListener != null) {
                // The tag must hold the Integer position set by setItemOnclick.
                mOnAdapterItemOnClickListener.onAdapterItemOnClickListener(
                        v
                        , mList.get((Integer) v.getTag())
                        , (Integer) v.getTag()
                );
            }
        }
    };

    public BaseStickyHeaderRecyclerAdapter(Context context, OnAdapterInflateAndBindView onAdapterInflateAndBindView) {
        this.mContext = context;
        this.mOnAdapterInflateAndBindView = onAdapterInflateAndBindView;
    }

    @Override
    public int getItemViewType(int position) {
        return mOnAdapterInflateAndBindView.getItemViewType(position, getList().get(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Items sharing a header id share one header; the int from the callback widens to long.
        return mOnAdapterInflateAndBindView.getHeaderId(position, getList().get(position));
    }

    @Override
    public BaseRecyclerAdapter.BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Inflated against the parent without attaching, so the header keeps its XML layout
        // params.
        View view =LayoutInflater.from(viewGroup.getContext())
            .inflate(mOnAdapterInflateAndBindView.getHeaderLayoutId(), viewGroup, false);
        return new BaseRecyclerAdapter.BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position) {
        // A header binds against the item at the given position.
        mOnAdapterInflateAndBindView.onBlindHeaderView(this, holder, position, getList().get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getConvertView(viewType, parent);
        return new BaseRecyclerAdapter.BaseRecyclerViewHolder(view);
    }

    private View getConvertView(int viewType, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mOnAdapterInflateAndBindView.getLayoutId(viewType), parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BaseRecyclerViewHolder.
        mOnAdapterInflateAndBindView.onBlindView(this, (BaseRecyclerAdapter.BaseRecyclerViewHolder) holder, position, getList().get(position));
    }

    public void setItemOnclick(int postition, View v) {
        // The tag is read back on click to pick the item; rebind after list changes.
        v.setTag(postition);
        v.setOnClickListener(mOnClickListener);
    }

    public void removeItemOnclick(View v) {
        v.setOnClickListener(null);
    }

    public ArrayList<Bean> getList() {
        // Created on first use, so getList never returns null.
        if (mList == null) mList = new ArrayList<>();
        return mList;
    }

    public void setList(ArrayList<Bean> list) {
        this.mList = list;
    }

    public BaseRecyclerAdapter.OnAdapterItemOnClickListener getOnAdapterItemOnClickListener() {
        return mOnAdapterItemOnClickListener;
    }

    public void setOnAdapterItemOnClickListener(BaseRecyclerAdapter.OnAdapterItemOnClickListener onAdapterItemOnClickListener) {
        this.mOnAdapterItemOnClickListener = onAdapterItemOnClickListener;
    }

    public interface OnAdapterInflateAndBindView<Bean> {
        int getItemViewType(int position, Bean item);

        int getLayoutId(int viewType);

        void onBlindView(BaseStickyHeaderRecyclerAdapter<Bean> baseRecyclerAdapter, BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Bean item);

        int getHeaderId(int position, Bean item);

        int getHeaderLayoutId();

        void onBlindHeaderView(BaseStickyHeaderRecyclerAdapter<Bean> baseRecyclerAdapter, BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Bean bean);

    }
}
