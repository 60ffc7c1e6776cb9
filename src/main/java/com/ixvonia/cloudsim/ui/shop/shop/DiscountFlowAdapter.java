/*
 * Binds recommended offers to item_shop rows in a RecyclerView. The offer's category code picks
 * each row's icon, flow-data text and name, and PriceUitl formats the price. The last row hides
 * its divider, and a tap opens GoodsDetailActivity with the offer wrapped in a GoodsInfo. setData
 * swaps the whole list and redraws every row.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsDetailActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.utils.FlowUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.ListUtils;
import com.ixvonia.cloudsim.utils.PriceUitl;
import com.ixvonia.cloudsim.utils.FontCache;

import java.util.List;

public class DiscountFlowAdapter extends RecyclerView.Adapter<DiscountFlowAdapter.ShopViewHolder> {
    /**
     * When ListUtils reports this list empty, getItemCount returns 0, so no row is bound.
     */
    private List<RecommendOfferFb.DataBean> data;

    public DiscountFlowAdapter(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
    }

    /**
     * Replaces the reference and refreshes every row, since no finer change details are given to
     * the adapter.
     */
    public void setData(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShopViewHolder holder = new ShopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final RecommendOfferFb.DataBean dataBean = data.get(position);
        // The constant comes first, so a null code matches no branch instead of throwing. A code
        // outside these three clears the icon, hides the data and shows the plain name.
        if ("BTTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            // BTTC and SWBY rows look the same: the baoyue icon, no data text and the bare goods
            // name.
            holder.mFlowIcon.setBackgroundResource(R.mipmap.baoyue);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        else if ("SWBY".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.baoyue);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        else if ("LLTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            // Every branch sets the data view's visibility because holders are reused across rows
            // of different categories.
            holder.mFlowIcon.setBackgroundResource(R.mipmap.flowdata);
            holder.mFlowData.setVisibility(View.VISIBLE);
            holder.mFlowData.setText(FlowUtil.flowConversion(dataBean.getFlowByte()));
            // With no period, day stays empty, so a goods name of Asia shows as "Asia / " with
            // nothing after the slash.
            String day = "";
            if (!TextUtils.isEmpty(dataBean.getPeriod())) {
                day = PriceUitl.getPeriodUnit(dataBean.getPeriod(), dataBean.getPeriodUnit());
            }

            holder.mFlowName.setText(dataBean.getGoodsName() + " / " + day);
        }
        else {
            holder.mFlowIcon.setBackgroundResource(0);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        JLog.d("name: " + dataBean.getGoodsName());
        JLog.d("name: " + dataBean.getPeriod());
        holder.mFlowPrice.setText(PriceUitl.getGoodsPrice(dataBean.getGoodsPrice(), dataBean.getCurrencyType()));

        // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
        // height as the others.
        if (position == data.size() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        // A new listener on each bind captures this row's offer and context, so a recycled holder
        // opens the offer it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("EXTRA_DATA", new GoodsInfo(dataBean));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(data) ? 0 : data.size();
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private TextView mFlowName;
        private TextView mFlowPrice;
        private TextView mFlowData;
        private RelativeLayout mFlowIcon;
        private View mLine;

        public ShopViewHolder(View itemView) {
            super(itemView);
            mFlowName = itemView.findViewById(R.id.goods_name);
            mFlowPrice = itemView.findViewById(R.id.goods_price);
            mFlowData = itemView.findViewById(R.id.text_flow_data);
            // The number typeface is applied once per holder, not on every bind.
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);
        }
    }
}
