/*
 * Cancel hook; ProgressSubscriber implements it to dispose its request and dialog.
 */
package com.ixvonia.cloudsim.http;

public interface ProgressCancelListener {
    void cancelProgress();
}
