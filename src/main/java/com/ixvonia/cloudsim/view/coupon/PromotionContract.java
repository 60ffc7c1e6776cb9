/*
 * Pairs the presenter and view sides of the promotion list screens. The presenter builds on
 * BaseCouponPresenter and can also reload through refresh. The view receives a list of promotions,
 * an empty result or a request failure. PromotionListPresenter and both coupon list activities
 * implement this pair.
 */
package com.ixvonia.cloudsim.view.coupon;

import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.view.coupon.base.BaseCouponPresenter;
import com.ixvonia.cloudsim.view.coupon.base.ComponentHost;
import com.ixvonia.cloudsim.view.coupon.base.CouponHost;

import java.util.List;

public class PromotionContract {
    public static abstract class PromotionPresenter extends BaseCouponPresenter {
        public PromotionPresenter(ComponentHost host) {
            super(host);
        }

        public abstract void refresh();
    }

    public interface PromotionView extends CouponHost<PromotionPresenter> {
        public void showPromotions(List<PromotionVo> promotions);

        public void showEmptyView();

        public void showNetErrorView();
    }
}
