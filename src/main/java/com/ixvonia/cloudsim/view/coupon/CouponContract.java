/*
 * Ties the coupon screen's presenter base to its view interface, whose screen shows either an
 * empty state or two lists: coupons that are available and coupons that are not.
 */
package com.ixvonia.cloudsim.view.coupon;

import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.view.coupon.base.BaseCouponPresenter;
import com.ixvonia.cloudsim.view.coupon.base.ComponentHost;
import com.ixvonia.cloudsim.view.coupon.base.CouponHost;

import java.util.List;

public class CouponContract {

    public static abstract class CouponBasePresenter extends BaseCouponPresenter {
        public CouponBasePresenter(ComponentHost componentHost) {
            super(componentHost);
        }
    }

    public interface CouponView extends CouponHost<CouponBasePresenter> {
        void showEmpty();
        void showAvailableCoupons(List<PromotionVo> data);
        void showUnavailableCoupons(List<PromotionVo> data);
    }
}
