/*
 * Callback for a click on a registered child view of a row.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(PurchaseHistoryViewHolder holder, T item, int position);
}
