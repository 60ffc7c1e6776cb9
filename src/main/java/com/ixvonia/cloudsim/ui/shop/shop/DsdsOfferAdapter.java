/*
 * Shows the offers of a DSDSOfferListInfoFb page in a RecyclerView, one item_shop row per
 * DataListBean. The category code picks the row's icon and decides whether the flow size is
 * visible. The formatted price is split so that its first character goes into a separate currency
 * view. The divider is hidden on the last row, and tapping a row logs a tracking event and opens
 * GoodsDetailActivity with a GoodsInfo built from that offer.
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
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.List;

public class DsdsOfferAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor, and no method here replaces it.
     */
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> data;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDsdsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because the adapter has one view type, and every holder comes from
        // createDsdsViewHolder.
        bindDsdsOffer((DsdsViewHolder) holder, position);
    }

    public DsdsOfferAdapter(List<DSDSOfferListInfoFb.DataBean.DataListBean> data) {
        this.data = data;
    }

    public DsdsViewHolder createDsdsViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, while the
        // parent still supplies layout params.
        return new DsdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    public void bindDsdsOffer(DsdsViewHolder holder, int position) {
        // The row's own context is read on each bind, so no Context field is needed, unlike in
        // CountryAdapter.
        final Context context = holder.itemView.getContext();
        final DSDSOfferListInfoFb.DataBean.DataListBean dataBean = data.get(position);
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
            // Only LLTC rows show a flow size, formatted by the short variant of
            // FlowSizeFormatter.
            holder.mFlowData.setText(FlowSizeFormatter.formatDataSizeShort(dataBean.getFlowByte()));
            holder.mFlowData.setVisibility(View.VISIBLE);
            holder.mFlowName.setText(dataBean.getGoodsName());
        }
        AppLogger.infoMsg("name: " + dataBean.getGoodsName() + " " + dataBean.getGoodsId());
        // The formatter's result must have at least one character, or substring(0, 1) throws
        // StringIndexOutOfBoundsException.
        String price = BalanceFormatter.formatBalanceWithSpan(dataBean.getGoodsPrice(), dataBean.getCurrencyType());
        // For example, a result of "$12.50" puts "$" into currencyText and "12.50" into
        // mFlowPrice. A currency prefix longer than one character is split after its first
        // character.
        holder.currencyText.setText(price.substring(0, 1));
        holder.mFlowPrice.setText(price.substring(1, price.length()));
        holder.mFlowPrice.setTypeface(FontCache.getHomeNumberTypeface());
        holder.currencyText.setTypeface(FontCache.getHomeNumberTypeface());

        // Both branches set the divider because holders are recycled, and a row that was once last
        // would otherwise stay without a line. INVISIBLE keeps the line's space, so row height
        // does not change.
        if (position == data.size() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        // The tracking event is recorded before the detail screen starts. dataBean is captured as
        // it was at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaTracker.trackEvent(context, "event103", dataBean.getGoodsName());

                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("EXTRA_DATA", new GoodsInfo(dataBean));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives a count of 0 without calling data.size().
        return ListUtil.isEmpty(data) ? 0 : data.size();
    }

    static class DsdsViewHolder extends RecyclerView.ViewHolder {
        private TextView mFlowName;
        private TextView mFlowPrice;
        private TextView currencyText;
        private TextView mFlowData;
        private RelativeLayout mFlowIcon;
        private View mLine;

        public DsdsViewHolder(View itemView) {
            super(itemView);
            mFlowName = itemView.findViewById(R.id.goods_name);
            mFlowPrice = itemView.findViewById(R.id.goods_price);
            currencyText = itemView.findViewById(R.id.currency);
            mFlowData = itemView.findViewById(R.id.text_flow_data);
            // The typeface is the same for every row, so it is set once here rather than on each
            // bind.
            mFlowData.setTypeface(FontCache.getHomeNumberTypeface());
            mFlowIcon = itemView.findViewById(R.id.goods_icon);
            mLine = itemView.findViewById(R.id.line);
        }
    }
}
