/*
 * Lets a caller ask an implementation to cancel its progress display.
 */
package com.ixvonia.cloudsim.http;

public interface ProgressListener {
	void cancelProgress();

}
