/*
 * Wraps one inflated RecyclerView row and caches its child views by id, so repeated lookups for
 * the same id skip findViewById. Instances come from create, which inflates a layout against a
 * parent without attaching it, or from of, which wraps an existing view. findView fills the cache
 * lazily, and setText2 builds on it.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private SparseArray<View> views;

    private PurchaseHistoryViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static PurchaseHistoryViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new PurchaseHistoryViewHolder(itemView);
    }

    public static PurchaseHistoryViewHolder of(View itemView) {
        return new PurchaseHistoryViewHolder(itemView);
    }

    public <T extends View> T findView(int viewId) {
        // A miss is stored even when findViewById returns null, so a null entry is searched again
        // on the next call; the cast is unchecked and fails at the call site if the id names
        // another view type.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public View getSecondChild() {
        // Casts the row to ViewGroup and returns index 1 only when there are exactly two children;
        // any other count gives null.
        ViewGroup container = (ViewGroup) itemView;
        if (container.getChildCount() == 2) {
            return container.getChildAt(1);
        }
        return null;
    }

    public void setText2(int textViewId, String text) {
        TextView textView = findView(textViewId);
        textView.setText(text);
    }
}
