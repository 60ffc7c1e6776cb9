/*
 * Declares the data source a banner pager builds its pages from.
 */
package com.ixvonia.cloudsim.view.banner;

import android.view.View;

public abstract class BannerAdapter {

    public abstract int getCount();

    public abstract View getView(int position, View convertView);
}
