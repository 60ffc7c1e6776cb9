/*
 * Empty type that StickyHeaderDecoration stores; it declares no methods.
 */
package com.ixvonia.cloudsim.view.stickyheader;

public interface HeaderCallback {
}
