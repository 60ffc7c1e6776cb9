/*
 * When start runs, reads the coupon bundle, goods id and preselected promotion code from the
 * hosting activity's intent, then hands the coupon lists to the view. The empty state is shown
 * only when both the available and unavailable lists are empty. Otherwise any available coupon
 * whose code equals the passed code is marked checked before the lists go out, so the adapter
 * draws it as selected.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvonia.cloudsim.ui.goods.PromotionApi.CustPromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends CouponContract.CouponBasePresenter{


    CouponContract.CouponView view;
    private CustPromotionVo coupon;
    private List<String> goodsList = new ArrayList<>();

    public CouponPresenter(CouponContract.CouponView view) {
        super(view);
        this.view = view;
    }


    @Override
    public void start() {
        Intent intent = getActivity().getIntent();
        coupon = (CustPromotionVo) intent.getSerializableExtra("extra_coupon");
        String goodsId = intent.getStringExtra("extra_goods_id");
        String code = intent.getStringExtra("extra_promotion_code");

        goodsList.add(goodsId);

        // Without the coupon extra the view is given nothing, not even the empty state.
        if (coupon != null){
            if (coupon.getAvailableList().isEmpty() && coupon.getUnAvailableList().isEmpty()){
                view.showEmpty();
            } else {

                if (!TextUtils.isEmpty(code)){
                    for (PromotionVo promotionVo : coupon.getAvailableList()) {
                        if (TextUtils.equals(promotionVo.getPromotionCode(),code)){
                            promotionVo.setChecked(true);
                        }
                    }
                }
                view.showAvailableCoupons(coupon.getAvailableList());
                view.showUnavailableCoupons(coupon.getUnAvailableList());
            }

        }

    }
}
