/*
 * Gathers the inputs of an order pre-calculation request on top of whatever BaseRequestPartnerCode
 * carries. These are login customer id, language, user code, pay currency, a promotion code and a
 * list of GoodsListBean2 lines. All fields are null until set, and the goods list is stored and
 * returned by reference, not copied.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.util.List;

public class PreCalcOrderRequest extends BaseRequestPartnerCode{
	private String loginCustomerId;
	private String langType;
	private String userCode;
	private String payCurrencyType;
	private String promotionCode;
	private List<GoodsListBean2> goodsList;

	public String getLoginCustomerId() {
		return loginCustomerId;
	}
	public void setLoginCustomerId(String loginCustomerId) {
		this.loginCustomerId = loginCustomerId;
	}
	public String getLangType() {
		return langType;
	}
	public void setLangType(String langType) {
		this.langType = langType;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getPayCurrencyType() {
		return payCurrencyType;
	}
	public void setPayCurrencyType(String payCurrencyType) {
		this.payCurrencyType = payCurrencyType;
	}
	public String getPromotionCode() {
		return promotionCode;
	}
	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}
	public List<GoodsListBean2> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<GoodsListBean2> goodsList) {
		this.goodsList = goodsList;
	}
}
