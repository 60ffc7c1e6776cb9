package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class QueryOrderListFb extends BaseResponseData {
}
