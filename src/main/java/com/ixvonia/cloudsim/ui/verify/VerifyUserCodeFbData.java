/*
 * Adds no fields to BaseResponseData, and its toString uses the label VerifyUserCodeFb, so it
 * prints the same as that class.
 */
package com.ixvonia.cloudsim.ui.verify;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class VerifyUserCodeFbData extends BaseResponseData {

    @Override
    public String toString() {
        return "VerifyUserCodeFb{} " + super.toString();
    }
}
