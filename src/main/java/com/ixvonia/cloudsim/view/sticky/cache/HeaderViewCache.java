/*
 * Builds, binds, measures and lays out one header view per header id and keeps it, so headers can
 * be drawn without being attached to the RecyclerView; invalidate empties the cache so each header
 * is rebuilt and rebound on its next request.
 */
package com.ixvonia.cloudsim.view.sticky.cache;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.view.stickyheader.HeaderAdapter;
import com.ixvonia.cloudsim.view.sticky.orientation.OrientationProvider;

public class HeaderViewCache implements HeaderViewProvider {

    private HeaderAdapter adapter;
    private OrientationProvider orientationProvider;
    private LongSparseArray<View> viewCache = new LongSparseArray<>();

    public HeaderViewCache(HeaderAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getView(RecyclerView rv, int headerPos) {
        long headerId = adapter.getHeaderId(headerPos);
        // Keyed by header id, not position: every position sharing an id gets the view bound for
        // the first one requested.
        View view = viewCache.get(headerId);

        if (view == null) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv);
            adapter.bindHeaderViewHolder(holder, headerPos);
            view = holder.itemView;

            // getChildMeasureSpec below reads the layout params, so a header without any is
            // treated as wrap_content in both directions.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec;
            int heightSpec;

            // Along the scroll axis the size is left unspecified so the header takes its natural
            // length; across it the list's size is fixed.
            if (orientationProvider.getOrientation(rv) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Padding is subtracted from the parent spec: a 1080 px wide list with 16 px side
            // padding and wrap_content width gives an AT_MOST 1048 spec.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, rv.getPaddingLeft() + rv.getPaddingRight(), view.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, rv.getPaddingTop() + rv.getPaddingBottom(), view.getLayoutParams().height);

            view.measure(childWidth, childHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            viewCache.put(headerId, view);
        }

        return view;
    }

    @Override
    public void invalidate() {
        viewCache.clear();
    }
}
