/*
 * Static helpers that take the maximum of an int array and inflate a layout with no parent.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHelper {

    public static int max(int[] arr) {
        // Seeds with the first element, so an empty array throws; for {3, 9, 4} the result is 9.
        int maxValue = arr[0];

        for (int i : arr) {
            maxValue = maxValue > i ? maxValue : i;
        }

        return maxValue;
    }

    public static View inflateView(Context context, int layoutId) {
        // Ids of zero or below give null instead of being inflated.
        return layoutId > 0 ? LayoutInflater.from(context).inflate(layoutId, null) : null;
    }
}
