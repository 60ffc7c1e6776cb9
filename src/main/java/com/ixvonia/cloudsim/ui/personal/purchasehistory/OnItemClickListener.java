/*
 * Callback for a click on a whole data row, with holder, item and position.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

public interface OnItemClickListener<T> {
    void onItemClick(PurchaseHistoryViewHolder holder, T item, int position);
}
