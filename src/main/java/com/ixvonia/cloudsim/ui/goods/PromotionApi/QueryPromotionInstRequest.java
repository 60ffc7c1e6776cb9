package com.ixvonia.cloudsim.ui.goods.PromotionApi;

/**
 * Body of queryPromotionInst: whose promotions to list.
 */
public class QueryPromotionInstRequest extends BaseRequestPartnerCode {
    private String loginCustomerId;

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }
}
