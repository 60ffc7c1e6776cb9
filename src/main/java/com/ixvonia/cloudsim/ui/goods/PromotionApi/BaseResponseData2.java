package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Response of the promotion calls: the common result fields plus a typed data payload.
 */
public class BaseResponseData2<T> extends BaseResponseData {
    private T data;

    public T getData() {
        return data;
    }
}
