/*
 * Splits a customer's promotions into an available list and an unavailable list of PromotionVo.
 * Both are null until set, and the getters return the stored lists themselves, so changes made
 * through them show in this object.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.io.Serializable;
import java.util.List;

public class CustPromotionVo implements Serializable{
	private static final long serialVersionUID = 3275674331474102376L;
	private List<PromotionVo> availableList;  //可用优惠列表
	private List<PromotionVo> unAvailableList;  //不可用优惠列表
	
	public List<PromotionVo> getAvailableList() {
		return availableList;
	}
	public void setAvailableList(List<PromotionVo> availableList) {
		this.availableList = availableList;
	}
	public List<PromotionVo> getUnAvailableList() {
		return unAvailableList;
	}
	public void setUnAvailableList(List<PromotionVo> unAvailableList) {
		this.unAvailableList = unAvailableList;
	}
	
}
