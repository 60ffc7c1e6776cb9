/*
 * Carries an offer-list query. It holds identity and locale strings, then the filters mvnoCode,
 * categoryCode, goodsCode, channelType, mcc, mccFlag and terminalType, plus a page number and page
 * size. Every field has a setter, and only streamNo has a getter.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

/**
 * Body of QueryDSDSOfferListInfo: which offers to list, by category, goods code and place.
 */
public class DSDSOfferListInfoParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    private String mvnoCode;
    private String categoryCode;
    private String goodsCode;
    private String channelType;
    /**
     * mcc and mccFlag are separate Strings set independently; nothing in this class ties one to
     * the other.
     */
    private String mcc;
    private String mccFlag;
    private String terminalType;
    /**
     * The page number and page size are ints that stay 0 if their setters are not called, while
     * unset String filters stay null.
     */
    private int currentPage;
    private int perPageCount;

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccFlag(String mccFlag) {
        this.mccFlag = mccFlag;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }
}
