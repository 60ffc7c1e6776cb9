package com.ixvonia.cloudsim.ui.goods.PromotionApi;

/**
 * Base of the promotion requests: the stream number of BaseRequest plus the partner code.
 */
public class BaseRequestPartnerCode extends BaseRequest {
    private String partnerCode;

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
