/*
 * Binds local offers, as DSDSOfferListInfoFb data-list entries, to item_shop rows. The category
 * code picks a distinct icon for BTTC, SWBY and LLTC, and only LLTC rows show the flow amount. The
 * formatted price is split so its first character goes in a separate currency view. The last row
 * hides its divider, a tap opens GoodsDetailActivity with a GoodsInfo built from the entry, and
 * setData replaces the list and redraws all rows.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class LocalFlowAdapter extends RecyclerView.Adapter<LocalFlowAdapter.ShopViewHolder> {
    /**
     * Replaced wholesale by setData; a list that ListUtils reports as empty gives zero rows.
     */
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> data;

    public LocalFlowAdapter(List<DSDSOfferListInfoFb.DataBean.DataListBean> data) {
        this.data = data;
    }

    public void setData(List<DSDSOfferListInfoFb.DataBean.DataListBean> data) {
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
        final DSDSOfferListInfoFb.DataBean.DataListBean dataBean = data.get(position);
        // The constant comes first, so a null code matches none of the branches instead of
        // throwing.
        if ("BTTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_day);
            holder.mFlowName.setText(dataBean.getGoodsName());
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        else if ("SWBY".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_month);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        else if ("LLTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_flow);
            // Unlike the discount list, this row formats its amount with
            // FlowUtil.flowIntConversion.
            holder.mFlowData.setText(FlowUtil.flowIntConversion(dataBean.getFlowByte()));
            holder.mFlowData.setVisibility(View.VISIBLE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        JLog.d("name: " + dataBean.getGoodsName());
        // The formatted price needs at least one character. Its first character fills mCurrency
        // and the rest fills mFlowPrice, so a seven-character string splits into one and six.
        String price = PriceUitl.getGoodsPrice(dataBean.getGoodsPrice(), dataBean.getCurrencyType());
        holder.mCurrency.setText(price.substring(0, 1));
        holder.mFlowPrice.setText(price.substring(1, price.length()));

        // INVISIBLE keeps the divider's space on the final row so row heights match.
        if (position == data.size() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        // Each bind sets a fresh listener holding this row's entry and context, so recycled
        // holders open the right offer.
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
        /**
         * Shows only the first character of the formatted price.
         */
        private TextView mCurrency;
        private TextView mFlowData;
        private RelativeLayout mFlowIcon;
        private View mLine;

        public ShopViewHolder(View itemView) {
            super(itemView);
            mFlowName = itemView.findViewById(R.id.goods_name);
            mFlowPrice = itemView.findViewById(R.id.goods_price);
            mCurrency= itemView.findViewById(R.id.currency);
            mFlowData = itemView.findViewById(R.id.text_flow_data);
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);
        }
    }
}
