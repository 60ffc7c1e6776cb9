/*
 * Supplies header views, their binding and a header ID per item; equal IDs form one group and
 * negative IDs mean no header.
 */
package com.ixvonia.cloudsim.view.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(VH holder, int position);

    long getHeaderId(int position);

    int getItemCount();
}
