/*
 * Parameters for a paged rate-list query: the caller's identity fields, an mvnoCode, and the page
 * number and page size. The fields are set through setters and read back only through toString.
 */
package com.ixvonia.cloudsim.ui.country;

public class QueryRateListParam {
    private String streamNo;
    private String partnerCode;
    private String loginCustomerId;
    private String mvnoCode;
    private String country;
    private String iso2;
    private int currentPage;
    private int perPageCount;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    /**
     * Used with perPageCount to pick which slice of results to request. RateListResponse's
     * totalPageCount tells how many pages exist.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }

    @Override
    public String toString() {
        // Prints every field, nulls included as "null", with string values in single quotes.
        // Example: mvnoCode "M1" and currentPage 2 appear as "mvnoCode='M1'" and "currentPage=2".
        return "QueryRateListParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", country='" + country + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", currentPage=" + currentPage +
                ", perPageCount=" + perPageCount +
                '}';
    }
}
