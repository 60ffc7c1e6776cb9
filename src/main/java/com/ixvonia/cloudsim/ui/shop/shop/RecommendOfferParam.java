/*
 * Carries a recommended-offer query keyed by iso2, together with the stream number, partner code,
 * language tag and mvnoCode. It has no paging and no getters.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

/**
 * Body of QueryRecommendOfferList: offers recommended for a country.
 */
public class RecommendOfferParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String mvnoCode;
    private String iso2;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }
}
