/*
 * Carries one page request for the user's available packages. It holds identity and locale
 * strings, a terminal type, and a page number with a page size, all filled through setters.
 */
package com.ixvonia.cloudsim.ui.myflowdata.param;

/**
 * Body of QueryUserAvailableOfferListInfo: which page of whose packages.
 */
public class UserAvailableParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    private String terminalType;
    /**
     * currentPage and perPageCount are plain ints, so they stay 0 when their setters are skipped.
     */
    private int currentPage;
    private int perPageCount;

    /**
     * Only streamNo has a getter; the other fields can be written but not read back through this
     * class.
     */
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
