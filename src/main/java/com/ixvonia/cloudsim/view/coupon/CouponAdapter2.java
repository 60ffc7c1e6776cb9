/*
 * Renders a list of PromotionVo coupons as item_my_coupon rows and lets the user expand a coupon's
 * remark and pick one coupon. setData swaps in a new list and redraws, onCreateViewHolder inflates
 * a CouponViewHolder, and bind fills it with artwork, amount, unit, localized texts and date
 * range. Expand and check flags live on the PromotionVo objects themselves, so the click handlers
 * flip those flags and redraw the whole list instead of changing views directly. The status given
 * to the constructor applies to every row, and a value of 2 swaps in the invalid artwork and
 * disables the coupon layout.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, which setData may replace with null; getItemCount treats null as empty, so no
     * row is bound in that case.
     */
    private List<PromotionVo> promotions = new ArrayList<>();
    private Context mContext;
    /**
     * Shared by all rows; bind checks it only against 2.
     */
    private int status;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
      // inflateViewHolder ignores the view type, so every row uses the same layout and holder
      // class.
      return  inflateViewHolder(viewGroup, type);
    }

    public CouponAdapter2(Context mContext, int status) {
        this.mContext = mContext;
        this.status = status;
    }

    public void setData(List<PromotionVo> promotions){
        // The list is kept by reference, so the expand and check flags that the click handlers set
        // land on the caller's PromotionVo objects.
        this.promotions = promotions;
        this.notifyDataSetChanged();
    }

    @NonNull
    public CouponViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent lets the row's layout params resolve against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_coupon,viewGroup,false);
         return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast that follows holds because onCreateViewHolder only returns CouponViewHolder.
        PromotionVo promotion = promotions.get(i);
        ((CouponViewHolder)viewHolder).bind(promotion,i);
    }

    @Override
    public int getItemCount() {
        if (promotions == null){
            return 0;
        }
        return promotions.size();
    }

    /**
     * Optional callback, told the position of a row once that row has become the checked one.
     */
    private OnCouponSelectedListener selectListener;

    public void setSelectListener(OnCouponSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnCouponSelectedListener{
        void onCouponSelected(int pos);
    }

   /**
    * Looks up the row's subviews once at creation so that each rebind of a recycled row only sets
    * values.
    */
   class CouponViewHolder extends RecyclerView.ViewHolder{

        ImageView typeImage;
        TextView numberText;
        TextView unitText;
        TextView nameText;
        TextView useGoodsText;
        TextView dateText;
        RelativeLayout statusLayout;
        ImageView expandIcon;
        ImageView selectedIcon;
        LinearLayout couponLayout;
        TextView statusText;
        TextView tipsText;
        int pos;

        public CouponViewHolder(View itemView) {
            super(itemView);
            typeImage = itemView.findViewById(R.id.img_coupon_type);
            numberText = itemView.findViewById(R.id.tv_coupon_number);
            unitText = itemView.findViewById(R.id.tv_coupon_unit);
            nameText = itemView.findViewById(R.id.tv_promotion_name);
            useGoodsText = itemView.findViewById(R.id.tv_promotion_use_goods);
            dateText = itemView.findViewById(R.id.tv_promotion_date);
            statusLayout = itemView.findViewById(R.id.layout_coupon_status);
            expandIcon = itemView.findViewById(R.id.img_expand);
            tipsText = itemView.findViewById(R.id.tv_coupon_tips);
            statusText = itemView.findViewById(R.id.tv_coupon_status);
            couponLayout = itemView.findViewById(R.id.layout_coupon);
            selectedIcon = itemView.findViewById(R.id.img_selected);
        }

        /**
         * Expand and check state is written in both branches because a recycled holder keeps the
         * icon and visibility left by the previous coupon.
         */
        private void bind(PromotionVo promotion, int position){
            pos = position;
            // Modes P01 and P03 show the quota truncated to an int as a percentage with OFF, and
            // P02 and P04 show it as a whole CNY amount; for example, quota 15.9 in P01 shows 15%.
            // A mode matching none of the four sets none of these three views.
            if (promotion.getPromotionMode().equals("P01")) {
                typeImage.setImageResource(R.mipmap.bg_coupon_sub);
                numberText.setText((int)promotion.getQuota()+"%");
                unitText.setText("OFF");
            } else if (promotion.getPromotionMode().equals("P02")) {
                typeImage.setImageResource(R.mipmap.bg_coupon_full_sub);
                numberText.setText(String.valueOf((int)promotion.getQuota()));
                unitText.setText("CNY");
            } else if (promotion.getPromotionMode().equals("P03")) {
                typeImage.setImageResource(R.mipmap.bg_coupon_discount);
                numberText.setText((int)promotion.getQuota()+"%");
                unitText.setText("OFF");
            } else if (promotion.getPromotionMode().equals("P04")) {
                typeImage.setImageResource(R.mipmap.bg_coupon_sub_discount);
                numberText.setText(String.valueOf((int)promotion.getQuota()));
                unitText.setText("CNY");
            }
            // Runs after the mode branch so that the invalid artwork replaces the type artwork.
            if (status == 2){
                typeImage.setImageResource(R.mipmap.bg_coupon_invalid);
                couponLayout.setEnabled(false);
            }
            statusText.setVisibility(View.GONE);
            nameText.setText(getLocalizedText(promotion.getPromotionName()));
            useGoodsText.setText(getLocalizedText(promotion.getPromotionTitle()));
            tipsText.setText(getLocalizedText(promotion.getPromotionRemark()));
            // Effective and expiry dates are each formatted by DateFormatter and joined with a
            // hyphen.
            String date = DateFormatter.formatDateTime(promotion.getEffectiveDate()) +"-"+DateFormatter.formatDateTime(promotion.getExpiryDate());
            dateText.setText(date);
            if (promotion.isExpand()){
                tipsText.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.mipmap.icon_coupon_expand_on);
            }else {
                tipsText.setVisibility(View.GONE);
                expandIcon.setImageResource(R.mipmap.icon_coupon_expand_off);
            }
            if (promotion.isChecked()){
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

            // Toggles the flag on the model and redraws, so the next bind reads the flag and
            // expansion survives recycling.
            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promotion.setExpand(!promotion.isExpand());
                    notifyDataSetChanged();
                }
            });

            couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every coupon before checking this one keeps at most one coupon
                    // checked across the list.
                    for (PromotionVo promotionVo : promotions) {
                        promotionVo.setChecked(false);
                    }
                    promotion.setChecked(true);
                    notifyDataSetChanged();
                    if(selectListener!=null){
                        // Reports the index captured when this row was bound.
                        selectListener.onCouponSelected(position);
                    }
                }
            });
        }

        // Parses a {"locale":"text",...} string and returns the text for the current locale, falling back to en-US
        private String getLocalizedText(String name){
            // Empty input and an empty JSON object both yield an empty string.
            String result = "";
            if (TextUtils.isEmpty(name) || TextUtils.equals(name,"{}")){
                return result;
            }

            // Strips the outer braces, removes all quotes, splits pairs on commas and each pair on
            // a colon; for example, {"en-US":"Gift","fr-FR":"Cadeau"} becomes
            // en-US:Gift,fr-FR:Cadeau and the map {en-US=Gift, fr-FR=Cadeau}.
            name = name.substring(1,name.length()-1);
            name = name.replaceAll("\"","");
            String[] split = name.split(",");
            Map<String,String> map = new HashMap<>();
            for (int i = 0; i < split.length; i++){
                String[] s = split[i].split(":");
                map.put(s[0],s[1]);
            }
            // en-US is the default; if that key is absent, map.get gives null, and null is
            // returned unless the current locale tag matches some key.
            result = map.get("en-US");

            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Exact string comparison, so the locale tag must match a key character for
                // character.
                if (LocaleUtils.getLocaleTag().equals(entry.getKey())){
                    result = entry.getValue();
                }
            }
            return result;
        }
    }
}
