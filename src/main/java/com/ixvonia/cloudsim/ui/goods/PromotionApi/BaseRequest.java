/*
 * Holds one stream number for a request; if it is unset, toString shows streamNo='null'.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

public class BaseRequest {
	private String streamNo;

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	@Override
	public String toString() {
		return "BaseRequest{" +
				"streamNo='" + streamNo + '\'' +
				'}';
	}
}
