/*
 * Callback contract for a version check: one success path carrying a URL and one failure path
 * carrying the error.
 */
package com.ixvonia.cloudsim.ui.upgrade;

public interface IVersionCheckCallBackListener {

    void onSuccess(String url);

    void onFailed(Throwable error);

}
