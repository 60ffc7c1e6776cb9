/*
 * Response type that adds no fields to BaseResponseData; toString puts its class label before the
 * parent's string.
 */
package com.ixvonia.cloudsim.ui.verify;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class VerifyUserCodeFb extends BaseResponseData {

    @Override
    public String toString() {
        return "VerifyUserCodeFb{} " + super.toString();
    }
}
