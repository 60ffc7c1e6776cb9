/*
 * Shows a fixed array of background drawables as banner items, one item per array entry. Tapping
 * the first banner opens LocalFlowActivity, and tapping the second opens CountryListActivity with
 * EXTRA_TYPE 5. Taps on any later position do nothing. Each holder sizes its banner from the
 * screen width when it is created.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.shop.local.LocalFlowActivity;
import com.ixvonia.cloudsim.utils.DensityUtil;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {
    /**
     * Taken from the bound item view on each bind and used by that item's click listener.
     */
    private Context mContext;
    /**
     * Resource ids for the banner backgrounds; the array length is the item count.
     */
    int[] mIcons;

    public BannerAdapter(int[] icons) {
        mIcons = icons;
    }

    @Override
    public BannerHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BannerHolder holder = new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, final int position) {
        mContext = holder.itemView.getContext();
        holder.mImageBanner.setBackgroundResource(mIcons[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this holder was last bound.
                if (position == 0) {
                    mContext.startActivity(new Intent(mContext, LocalFlowActivity.class));
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, CountryListActivity.class);
                    intent.putExtra("EXTRA_TYPE", 5);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIcons.length;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mImageBanner;

        public BannerHolder(View itemView) {
            super(itemView);
            mImageBanner = itemView.findViewById(R.id.image_banner);
            ViewGroup.LayoutParams params = mImageBanner.getLayoutParams();
            // 适配
            int width = DensityUtil.getScreenWidth() - 30;
            params.width = width * 95 / 100;
            mImageBanner.setLayoutParams(params);
        }
    }
}
