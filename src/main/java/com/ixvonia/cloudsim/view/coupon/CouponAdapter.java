/*
 * Renders a list of PromotionVo coupons in a RecyclerView, one inflated item_my_coupon row each.
 * The hosting screen passes a list to setData, which replaces the reference and redraws every row.
 * onBindViewHolder casts each holder to CouponViewHolder and asks it to fill its views from the
 * promotion at that position. Each row takes its icon and amount from the promotion mode, greys
 * out and labels any status other than AVAILABLE, and reads name, title and remark from a
 * key:value locale string. Tapping the expand icon flips the promotion's own expand flag and
 * redraws, so the open or closed state lives in the data rather than in the view.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.ResourceUtil;
import com.ixvonia.cloudsim.utils.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, but setData can still make it null; getItemCount reports zero rows
     * in that case.
     */
    private List<PromotionVo> promotions = new ArrayList<>();
    private Context mContext;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent, viewType);
    }

    public CouponAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear on the next redraw.
     * Passing null clears the screen.
     */
    public void setData(List<PromotionVo> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    @NonNull
    public CouponViewHolder createCouponViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView, not this call, attaches the
        // row to the parent.
        return new CouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCouponViewHolder is the only place this adapter makes
        // holders.
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        couponViewHolder.bindPromotion(promotions.get(position), position);
    }

    @Override
    public int getItemCount() {
        return promotions == null ? 0 : promotions.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView numberText;
        TextView unitText;
        TextView nameText;
        TextView useGoodsText;
        TextView dateText;
        TextView tipsText;
        RelativeLayout statusLayout;
        TextView statusText;
        ImageView expandIcon;

        int pos;

        public CouponViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.img_coupon_type);
            numberText = itemView.findViewById(R.id.tv_coupon_number);
            unitText = itemView.findViewById(R.id.tv_coupon_unit);
            nameText = itemView.findViewById(R.id.tv_promotion_name);
            useGoodsText = itemView.findViewById(R.id.tv_promotion_use_goods);
            dateText = itemView.findViewById(R.id.tv_promotion_date);
            tipsText = itemView.findViewById(R.id.tv_coupon_tips);
            statusLayout = itemView.findViewById(R.id.layout_coupon_status);
            expandIcon = itemView.findViewById(R.id.img_expand);
            statusText = itemView.findViewById(R.id.tv_coupon_status);
        }

        /**
         * Holders are recycled, so the status label and tips visibility are set in both branches;
         * otherwise a row could keep what the previous coupon showed.
         */
        private void bindPromotion(final PromotionVo promotion, int pos) {
            this.pos = pos;
            // P01 and P03 show the quota as a whole percent with OFF, and P02 and P04 show it as a
            // whole amount with CNY. The int cast drops any fraction, so a quota of 15.9 shows as
            // 15%.
            if (promotion.getPromotionMode().equals("P01")) {
                typeIcon.setImageResource(R.mipmap.bg_coupon_sub);
                numberText.setText((int)(promotion.getQuota()) + "%");
                unitText.setText("OFF");
            } else if (promotion.getPromotionMode().equals("P02")) {
                typeIcon.setImageResource(R.mipmap.bg_coupon_full_sub);
                numberText.setText(String.valueOf((int)promotion.getQuota()));
                unitText.setText("CNY");
            } else if (promotion.getPromotionMode().equals("P03")) {
                typeIcon.setImageResource(R.mipmap.bg_coupon_discount);
                numberText.setText((int)(promotion.getQuota()) + "%");
                unitText.setText("OFF");
            } else if (promotion.getPromotionMode().equals("P04")) {
                typeIcon.setImageResource(R.mipmap.bg_coupon_sub_discount);
                numberText.setText(String.valueOf((int)promotion.getQuota()));
                unitText.setText("CNY");
            }
            // Any status other than AVAILABLE replaces the mode icon with the invalid one and
            // shows a label. The label starts as the expire text, so a status matching none of the
            // checks below reads as expired.
            if (!promotion.getStatus().equals(CouponConstans.PromotionStatus.AVAILABLE)) {
                typeIcon.setImageResource(R.mipmap.bg_coupon_invalid);
                statusText.setVisibility(View.VISIBLE);
                String status = ResourceUtil.getString(R.string.traffic_package_status_expire);
                if (promotion.getStatus().equals(CouponConstans.PromotionStatus.INVAILD)) {
                    status = ResourceUtil.getString(R.string.traffic_package_status_invalid);
                } else if (promotion.getStatus().equals(CouponConstans.PromotionStatus.EXPIRE)) {
                    status = ResourceUtil.getString(R.string.traffic_package_status_expire);
                } else if (promotion.getStatus().equals(CouponConstans.PromotionStatus.USED)) {
                    status = ResourceUtil.getString(R.string.traffic_package_status_use_end);
                }
                statusText.setText(status);
            } else {
                // Hidden again because this holder may last have shown an unavailable coupon's
                // label.
                statusText.setVisibility(View.GONE);
            }

            nameText.setText(pickLocalizedText(promotion.getPromotionName()));
            useGoodsText.setText(pickLocalizedText(promotion.getPromotionTitle()));
            tipsText.setText(pickLocalizedText(promotion.getPromotionRemark()));
            // Both dates are formatted by DateFormatter and joined with a hyphen, effective date
            // first.
            final String dateDesc = DateFormatter.formatDateTime(promotion.getEffectiveDate()) + "-" + DateFormatter.formatDateTime(promotion.getExpiryDate());
            dateText.setText(dateDesc);
            // The expanded state is read from the promotion, so it survives scrolling and holder
            // reuse.
            if (promotion.isExpand()) {
                tipsText.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.mipmap.icon_coupon_expand_on);
            } else {
                tipsText.setVisibility(View.GONE);
                expandIcon.setImageResource(R.mipmap.icon_coupon_expand_off);
            }
            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changes the PromotionVo held in the adapter's list in place. The full redraw
                    // then rebinds this row with the tips shown or hidden and the matching icon.
                    PromotionVo temp = promotion;
                    temp.setExpand(!promotion.isExpand());
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Picks the text for the current locale from a flat "{key:value,...}" string,
         * falling back to the en-US entry.
         */
        private String pickLocalizedText(String source) {
            String target = "";
            // Null, an empty string or {} gives an empty string, not null.
            if (TextUtils.isEmpty(source) || TextUtils.equals(source, "{}")) {
                return target;
            }
            String regularExpression = "\"";
            // Drops the first and last characters (the braces) and then every double quote. For
            // example, {"en-US":"Hi","fr-FR":"Salut"} becomes en-US:Hi,fr-FR:Salut.
            String newStr = source.substring(1, source.length() - 1);
            newStr = newStr.replaceAll(regularExpression, "");
            String[] s = newStr.split(",");//以逗号分割
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < s.length; i++) {
                // Splits each comma-separated part at its colons into a key and a value. A
                // repeated key keeps the later value.
                map.put(s[i].split(":")[0], s[i].split(":")[1]);
            }
            Iterator ite = map.entrySet().iterator();
            // Starts from the en-US entry, which is null when there is none, and replaces it when
            // a key equals the current locale tag. With the example above and a tag of fr-FR, the
            // result is Salut.
            target = map.get("en-US");
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry) ite.next();
                if (LocaleUtils.getLocaleTag().equals(entry.getKey())) {
                    target = (String) entry.getValue();
                }
            }
            return target;
        }
    }
}
