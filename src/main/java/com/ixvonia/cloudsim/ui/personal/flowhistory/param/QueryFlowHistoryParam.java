/*
 * Carries a usage-history request: identity and locale strings, a time range as two longs, and a
 * page number with a page size. Only streamNo can be read back.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory.param;

/**
 * Body of QueryFlowHistoryFromDSDS: a time range and a page.
 */
public class QueryFlowHistoryParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    /**
     * Both range fields default to 0 when their setters are skipped, and they are stored exactly
     * as given.
     */
    private long bgTime;
    private long endTime;
    /**
     * The page fields also default to 0. With perPageCount set to 20, currentPage chooses which
     * block of 20 records is asked for.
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

    public void setBgTime(long bgTime) {
        this.bgTime = bgTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }
}
