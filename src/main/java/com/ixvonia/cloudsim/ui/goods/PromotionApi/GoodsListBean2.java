/*
 * Describes one goods line, which the promotion requests in this package hold as lists: goods id,
 * purchase count, flow size, a list of mcc strings and two int time values. It implements
 * Serializable. Unset numeric fields read as 0 and unset references as null.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.io.Serializable;
import java.util.List;

public class GoodsListBean2 implements Serializable{
	private static final long serialVersionUID = -527776703619452429L;
	/**
	 * A long, unlike the int count and time fields.
	 */
	private long flowSize;  //流量
	private List<String> mccList;
	private String goodsId;
	private int quanity;  //购买份数
	private int effectiveTime;  //生效日期
	private int expireTime;  //有效期
	
	public long getFlowSize() {
		return flowSize;
	}
	public void setFlowSize(long flowSize) {
		this.flowSize = flowSize;
	}
	public List<String> getMccList() {
		return mccList;
	}
	public void setMccList(List<String> mccList) {
		this.mccList = mccList;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public int getQuanity() {
		return quanity;
	}
	public void setQuanity(int quanity) {
		this.quanity = quanity;
	}
	public int getEffectiveTime() {
		return effectiveTime;
	}
	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
	public int getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	
	
}
