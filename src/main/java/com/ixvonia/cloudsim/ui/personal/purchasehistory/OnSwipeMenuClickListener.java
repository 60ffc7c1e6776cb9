/*
 * Callback receiving a list row's view holder, data item and position when its swipe menu is
 * clicked.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.support.v7.widget.RecyclerView.ViewHolder;

public interface OnSwipeMenuClickListener<T> {
    void onSwipMenuClick(ViewHolder viewHolder, T data, int position);
}
