/*
 * Binds recommended offers to rows of the shop item layout. Each row shows the goods name and
 * formatted price, an icon chosen by category code, and a data size only for LLTC offers. A
 * divider is hidden under the last row. Tapping a row opens GoodsDetailActivity with a GoodsInfo
 * built from that offer. The list may start as null, and setData replaces it and redraws every
 * row.
 */
package com.ixvonia.cloudsim.ui.shop.global;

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
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.List;

public class GlobalOfferAdapter extends RecyclerView.Adapter {
    /**
     * May be null or empty; getItemCount then returns 0, so bindViewHolder never reads it.
     */
    private List<RecommendOfferFb.DataBean> data;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses R.layout.item_shop, so one holder type serves all positions and viewType
        // is ignored.
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only creates GlobalOfferViewHolder.
        bindViewHolder((GlobalOfferViewHolder) holder, position);
    }

    public GlobalOfferAdapter(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
    }
    public void setData(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
        // notifyDataSetChanged rebinds every visible row, since the change is not described item
        // by item.
        notifyDataSetChanged();
    }

    public GlobalOfferViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new GlobalOfferAdapter.GlobalOfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop,parent,false));
    }

    public void bindViewHolder(GlobalOfferViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        RecommendOfferFb.DataBean offer=data.get(position);
        // Category codes are compared ignoring case, so "lltc" and "LLTC" take the same branch.
        if ("BTTC".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_day);
            // Holders are recycled, so every branch sets mFlowData's visibility. Otherwise a row
            // reused from an LLTC offer would keep showing its data size.
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(offer.getGoodsName());
        } else if ("SWBY".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_month);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(offer.getGoodsName());
        } else if ("LLTC".equalsIgnoreCase(offer.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_flow);
            holder.mFlowData.setVisibility(View.VISIBLE);
            // The data size is formatted from the offer's byte count.
            holder.mFlowData.setText(FlowSizeFormatter.formatDataSize(offer.getFlowByte()));
            holder.mFlowName.setText(offer.getGoodsName());
        } else {
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(offer.getGoodsName());
        }
        AppLogger.traceMsg("name: "+offer.getGoodsName());
        AppLogger.traceMsg("name: "+offer.getPeriod());

        // The price is formatted with the offer's own currency type.
        holder.mFlowPrice.setText(BalanceFormatter.formatBalance(offer.getGoodsPrice(), offer.getCurrencyType()));
        if (!TextUtils.isEmpty(offer.getPeriod())) {
        }




        //分隔线
        if (position == data.size() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else{
            holder.mLine.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The context comes from the row view that was bound for this offer.
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The offer is wrapped in GoodsInfo and passed under EXTRA_DATA for the detail
                // screen.
                GoodsInfo goodsInfo = new GoodsInfo(offer);
                intent.putExtra("EXTRA_DATA", goodsInfo);

                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list, so bindViewHolder is never called against it.
        return ListUtil.isEmpty(data)?0:data.size();
    }

    static class GlobalOfferViewHolder extends RecyclerView.ViewHolder {
        private TextView mFlowName;
        private TextView mFlowData;

        private View mLine;
        private TextView mFlowPrice;
        private RelativeLayout mFlowIcon;

        public GlobalOfferViewHolder(View itemView) {
            super(itemView);
            mFlowName = itemView.findViewById(R.id.goods_name);
            mFlowPrice = itemView.findViewById(R.id.goods_price);
            mFlowData = itemView.findViewById(R.id.text_flow_data);
            // The number typeface is set once per holder, not on every bind.
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);


        }
    }
}
