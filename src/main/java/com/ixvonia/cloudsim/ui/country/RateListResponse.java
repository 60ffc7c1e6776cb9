/*
 * A paged response model: pageResult holds a total page count and a list of items, each of which
 * exposes only an ISO2 code. All values are read through getters, and nothing in these classes
 * sets them.
 */
package com.ixvonia.cloudsim.ui.country;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.util.List;

public class RateListResponse extends BaseResponseData {
    private PageResult pageResult;

    public PageResult getPageResult() {
        return pageResult;
    }

    public static class PageResult{
        /**
         * The number of pages available, as opposed to dataList, which holds only the items
         * returned in this response.
         */
        private int totalPageCount;

        private List<CountryCodeItem> dataList;

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public List<CountryCodeItem> getDataList() {
            return dataList;
        }

        public static class CountryCodeItem{
            private String iso2;

            public String getIso2() {
                return iso2;
            }
        }
    }
}
