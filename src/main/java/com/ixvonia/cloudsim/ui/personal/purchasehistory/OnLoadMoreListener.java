/*
 * Callback asking for the next page; HeaderFooterAdapter passes false.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

public interface OnLoadMoreListener {
    void onLoadMore(boolean byUser);
}
