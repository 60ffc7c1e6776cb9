package com.ixvonia.cloudsim.ui.home;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of the Mi push registration; only the result code is read.
 */
public class AddMiPushFb extends BaseResponseData {
}
