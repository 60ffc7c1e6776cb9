/*
 * Asks for a customer's promotions for a list of goods lines, pairing a login customer id with
 * GoodsListBean2 entries. It implements Serializable, and so does GoodsListBean2.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.io.Serializable;
import java.util.List;

public class QueryCustPromotionByGoodsRequest extends BaseRequestPartnerCode implements Serializable{
    private static final long serialVersionUID = -1693681828864419919L;
    private String loginCustomerId;
    private List<GoodsListBean2> goodsList;

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public List<GoodsListBean2> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean2> goodsList) {
        this.goodsList = goodsList;
    }


}
