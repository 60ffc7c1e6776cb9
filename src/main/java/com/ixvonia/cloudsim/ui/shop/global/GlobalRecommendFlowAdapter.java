/*
 * Renders recommended offers as rows of the item_shop layout and opens the goods detail screen
 * when a row is tapped. Each bind picks the icon by category code, shows the flow amount only for
 * LLTC offers, formats the price with its currency and hides the divider under the last row.
 * setData swaps in a new list and redraws every row.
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
import com.ixvonia.cloudsim.utils.FlowUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.ListUtils;
import com.ixvonia.cloudsim.utils.PriceUitl;
import com.ixvonia.cloudsim.utils.FontCache;

import java.util.List;

public class GlobalRecommendFlowAdapter extends RecyclerView.Adapter<GlobalRecommendFlowAdapter.ShopViewHolder> {

    /**
     * Held by reference: setData replaces it instead of merging, and every bind and count reads
     * it.
     */
    private List<RecommendOfferFb.DataBean> data;


    public GlobalRecommendFlowAdapter(List<RecommendOfferFb.DataBean> data) {
        this.data = data;
    }

    public void setData(List<RecommendOfferFb.DataBean> dataBeanList) {
        this.data = dataBeanList;
        // A full refresh is used, so every visible row is rebound after a swap.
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

        // Codes are matched ignoring case. A code other than BTTC, SWBY or LLTC leaves the icon,
        // name and flow views as the reused holder last showed them.
        if ("BTTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_day);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        } else if ("SWBY".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_month);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        } else if ("LLTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_flow);
            holder.mFlowData.setVisibility(View.VISIBLE);
            // Only the flow category shows a byte amount, converted by FlowUtil.flowConversion;
            // the other two hide this view.
            holder.mFlowData.setText(FlowUtil.flowConversion(dataBean.getFlowByte()));
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        JLog.d("name: " + dataBean.getGoodsName());
        JLog.d("name: " + dataBean.getPeriod());
        holder.mFlowPrice.setText(PriceUitl.getGoodsPrice(dataBean.getGoodsPrice(), dataBean.getCurrencyType()));

        if (!TextUtils.isEmpty(dataBean.getPeriod())) {
        }

        //处理最后一个item时，屏蔽底部的线
        if (position == data.size() - 1) {
            // With 4 items, position 3 hides the divider and positions 0 to 2 show it; INVISIBLE
            // keeps the row height. Both branches are needed because holders are reused across
            // positions.
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        // The listener is reset on each bind and captures this position's offer, so a reused
        // holder opens the offer it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("EXTRA_DATA", new GoodsInfo(dataBean));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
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
            // The typeface is set once, when the holder is created, not on each bind.
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);
        }

    }
}
