package com.ixvonia.cloudsim.ui.shop.detail;

/**
 * Answer of QueryOrderRelationByOrderSN: the package relations the order created, in the data list
 * of DataResponse (empty while the order is unpaid).
 */
public class OrderRelationByOrderFb extends DataResponse {
}
