/*
 * Callback for a click on a listed view inside a row's second child.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

public interface OnGroupChildClickListener<T> {
    void onGroupChildClick(PurchaseHistoryViewHolder holder, T item, int position);
}
