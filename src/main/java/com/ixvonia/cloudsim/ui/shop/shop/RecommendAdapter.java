/*
 * Shows RecommendOfferFb offers in a RecyclerView using the same item_shop row layout as
 * DsdsOfferAdapter. It differs in that setData can swap the list and refresh the rows, and the
 * full formatted price goes into one view. LLTC rows append a validity text to the name, and both
 * BTTC and SWBY show the same icon. Tapping a row opens GoodsDetailActivity with a GoodsInfo built
 * from the offer, and no tracking event is recorded.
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
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by setData. Binding and the item count always read the current list.
     */
    private List<RecommendOfferFb.DataBean> data;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The single view type guarantees that the holder is a RecommendViewHolder.
        bindOffer((RecommendViewHolder) holder, position);
    }

    public RecommendAdapter(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
    }

    public void setData(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
        // Without this call, rows already on screen would keep showing items from the previous
        // list. The call rebinds every visible row.
        this.notifyDataSetChanged();
    }

    public RecommendViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    public void bindOffer(RecommendViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final RecommendOfferFb.DataBean offer = data.get(position);
        // BTTC and SWBY share the baoyue icon and hide the flow size, so they differ only in the
        // code they match.
        if ("BTTC".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.baoyue);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(offer.getGoodsName());
        } else if ("SWBY".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.baoyue);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(offer.getGoodsName());
        } else if ("LLTC".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.flowdata);
            holder.mFlowData.setVisibility(View.VISIBLE);
            // Uses the full FlowSizeFormatter.formatDataSize, not the short form that
            // DsdsOfferAdapter uses.
            holder.mFlowData.setText(FlowSizeFormatter.formatDataSize(offer.getFlowByte()));
            // Stays empty when period is empty, so the name then ends with " / " followed by
            // nothing.
            String validDate = "";
            if (!TextUtils.isEmpty(offer.getPeriod())) {
                // Formats the period together with periodUnit, and only when period has text.
                validDate = BalanceFormatter.formatValidity(offer.getPeriod(), offer.getPeriodUnit());
            }
            holder.mFlowName.setText(offer.getGoodsName() + " / " + validDate);
        }

        AppLogger.traceMsg("name: " + offer.getGoodsName());
        AppLogger.traceMsg("name: " + offer.getPeriod());
        // goodsPrice is a double here and is formatted as one string, because this row has no
        // separate currency view.
        String price = BalanceFormatter.formatBalance(offer.getGoodsPrice(), offer.getCurrencyType());
        holder.mFlowPrice.setText(price);

        // Set in both branches so a recycled holder that was once the last row gets its divider
        // back. INVISIBLE keeps the row height unchanged.
        if (position == data.size() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        // offer is captured at bind time, so a click opens the offer this row was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("EXTRA_DATA", new GoodsInfo(offer));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so data.size() is not reached in that case.
        return ListUtil.isEmpty(data) ? 0 : data.size();
    }

    /**
     * Has no currency view, unlike DsdsViewHolder, because the price is shown whole in mFlowPrice.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView mFlowName;
        private TextView mFlowPrice;
        private TextView mFlowData;
        private RelativeLayout mFlowIcon;
        private View mLine;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mFlowName = itemView.findViewById(R.id.goods_name);
            mFlowPrice = itemView.findViewById(R.id.goods_price);
            mFlowData = itemView.findViewById(R.id.text_flow_data);
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);
        }
    }
}
