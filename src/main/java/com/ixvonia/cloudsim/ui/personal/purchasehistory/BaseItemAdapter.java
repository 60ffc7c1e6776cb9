/*
 * Adds item rows and click handling on top of HeaderFooterAdapter. Item view types get a holder
 * built from getItemLayoutId, and other types fall back to the base adapter's footer and empty
 * holders. Each time an item row is bound, convert fills its views, then whole-row, child-view and
 * group-child click listeners are attached. Each listener reads the item at the bound position
 * when it is clicked.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends HeaderFooterAdapter<T> {

    protected OnItemClickListener<T> itemClickListener;
    /**
     * Paired by index with groupChildListeners: the listener at index i handles the view whose id
     * is at index i, so both lists must keep the same length and order.
     */
    protected ArrayList<Integer> groupChildIds = new ArrayList<>();//可点击子view点击
    protected ArrayList<OnGroupChildClickListener<T>> groupChildListeners = new ArrayList<>();
    /**
     * Paired by index with childClickListeners in the same way; ids that a row does not contain
     * are skipped.
     */
    private ArrayList<Integer> childIds = new ArrayList<>();//可点击子view点击
    protected ArrayList<OnItemChildClickListener<T>> childClickListeners = new ArrayList<>();

    public BaseItemAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
        super(context, data, loadMoreEnabled);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public PurchaseHistoryViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Example: getItemType returns 100001, which isItemType accepts, so every data row gets
        // the item layout; footer and empty types go to super.
        return isItemType(viewType) ?
                PurchaseHistoryViewHolder.create(mContext, getItemLayoutId(), parent) : super.buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer, empty and failed rows get no binding here and show their views as built.
        if (isItemType(holder.getItemViewType())) {
            bindClicks(holder, position);
        }
    }

    private void bindClicks(RecyclerView.ViewHolder holder, final int position) {
        final PurchaseHistoryViewHolder viewHolder = (PurchaseHistoryViewHolder) holder;

        convert(viewHolder, data.get(position));

        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(viewHolder, data.get(position), position);
            }
        });

        for (int i = 0; i < childIds.size(); i++) {
            if (viewHolder.getItemView().findViewById(childIds.get(i)) != null) {
                final int finalI = i;
                viewHolder.getItemView().findViewById(childIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childClickListeners.get(finalI).onItemChildClick(viewHolder, data.get(position), position);
                    }
                });
            }
        }

        if (groupChildIds.size() > 0 && groupChildListeners.size() > 0
                && viewHolder.getSecondChild() != null) {
            ViewGroup secondChild = (ViewGroup) viewHolder.getSecondChild();
            // Group ids are not null-checked, so each must exist inside the holder's second child,
            // which must itself be a ViewGroup.
            for (int i = 0; i < groupChildIds.size(); i++) {
                final int finalI = i;
                secondChild.findViewById(groupChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupChildListeners.get(finalI).onGroupChildClick(viewHolder, data.get(position), position);
                    }
                });
            }

        }
    }

    @Override
    protected int getItemType(int position, T item) {
        // plain item view type
        return 100001;
    }

    /**
     * Binds an item to its view holder.
     */
    protected abstract void convert(PurchaseHistoryViewHolder holder, T item);

    /**
     * item layout id
     */
    protected abstract int getItemLayoutId();

}
