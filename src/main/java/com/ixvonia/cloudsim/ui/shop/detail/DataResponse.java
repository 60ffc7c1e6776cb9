/*
 * Response body whose data field holds an untyped list of objects, read through getData.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.util.List;

public class DataResponse extends BaseResponseData {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
