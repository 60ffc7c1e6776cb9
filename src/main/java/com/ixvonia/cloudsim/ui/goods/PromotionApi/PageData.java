package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.util.List;

/**
 * One page of a paged promotion query.
 */
public class PageData<T> {
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }
}
