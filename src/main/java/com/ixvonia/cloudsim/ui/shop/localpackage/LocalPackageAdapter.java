/*
 * Binds offer rows to item views for a RecyclerView. The category code picks the icon and whether
 * a data size is shown, and the price is formatted with its currency. Tapping a row opens the
 * goods detail screen with a GoodsInfo built from that row. The list is kept by reference, so a
 * caller that changes it must notify the adapter or call setData, which swaps the reference and
 * redraws every row.
 */
package com.ixvonia.cloudsim.ui.shop.localpackage;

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
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.List;

public class LocalPackageAdapter extends RecyclerView.Adapter<LocalPackageAdapter.ShopViewHolder> {
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> data;

    public LocalPackageAdapter(List<DSDSOfferListInfoFb.DataBean.DataListBean> data) {
        this.data = data;
    }

    public void setData(List<DSDSOfferListInfoFb.DataBean.DataListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        final DSDSOfferListInfoFb.DataBean.DataListBean dataBean = data.get(position);
        // Only "BTTC", "SWBY" and "LLTC" (in any letter case) set the icon and name. For another
        // code, a recycled holder keeps what an earlier row bound to it. Only "LLTC" rows show the
        // formatted flowByte.
        if ("BTTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_day);
            holder.mFlowName.setText(dataBean.getGoodsName());
            holder.mFlowName.setText(dataBean.getGoodsName());
        } else if ("SWBY".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_month);
            holder.mFlowData.setVisibility(View.GONE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        } else if ("LLTC".equalsIgnoreCase(dataBean.getCategoryCode())) {
            holder.mFlowIcon.setBackgroundResource(R.mipmap.pay_by_flow);
            holder.mFlowData.setText(FlowSizeFormatter.formatDataSize(dataBean.getFlowByte()));
            holder.mFlowData.setVisibility(View.VISIBLE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        AppLogger.traceMsg("name: "+dataBean.getGoodsName());


        holder.mFlowPrice.setText(BalanceFormatter.formatBalanceSpanned(dataBean.getGoodsPrice(), dataBean.getCurrencyType(),1));
        // A new listener is set on each bind and captures this row's bean, so a recycled view
        // opens the offer it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GoodsDetailActivity.class);
                i.putExtra("EXTRA_DATA", new GoodsInfo(dataBean));
                context.startActivity(i);
            }
        });

        // The divider under the last row is made INVISIBLE rather than GONE, so the row height
        // stays the same; with 4 items only position 3 hides it. Binding the other positions turns
        // it back on, which matters once rows are appended.
        if (position == (data.size() - 1)) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero instead of failing when the list is null or empty.
        return ListUtil.isEmpty(data) ? 0 : data.size();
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
