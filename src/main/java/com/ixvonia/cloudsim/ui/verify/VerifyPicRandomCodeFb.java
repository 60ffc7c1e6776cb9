/*
 * Response type for picture code verification that adds only a toString override.
 */
package com.ixvonia.cloudsim.ui.verify;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class VerifyPicRandomCodeFb extends BaseResponseData {

    @Override
    public String toString() {
        return "VerifyUserCodeFb{} "+super.toString();
    }
}
