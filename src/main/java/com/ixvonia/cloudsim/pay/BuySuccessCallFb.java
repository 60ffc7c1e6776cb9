package com.ixvonia.cloudsim.pay;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of the payment gateway to the client's "paid" report; only the result code is read.
 */
public class BuySuccessCallFb extends BaseResponseData {
}
