/*
 * Base ListView adapter that keeps its rows in one list and reports each row's position as its id.
 * Callers can append in batches and choose when the view refreshes.
 */
package com.ixvonia.cloudsim.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{

    protected List<T> items ;

    public BaseListAdapter(){
        items = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return items == null ? 0 :items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null collection adds nothing; passing false lets several additions share one later
     * notifyDataSetChanged.
     */
    public void addItems(Collection<T> collection, boolean notifyDataSetChanged) {
        if (collection!=null){
            items.addAll(collection);
        }
        if (notifyDataSetChanged){
            notifyDataSetChanged();
        }
    }

    public List<T> getItems(){
        return items;
    }

    public void clearItems(){
        // Does not notify; call notifyDataSetChanged afterwards to refresh the list view.
        items.clear();
    }
}
