/*
 * Empty class with no fields or methods.
 */
package com.ixvonia.cloudsim.ui.upgrade;

public class UpgradeAppBack {
}
