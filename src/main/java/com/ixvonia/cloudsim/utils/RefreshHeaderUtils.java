/*
 * Sets up a pull-to-refresh frame with a StoreHouseHeader that draws the app name on the main
 * visual color and ends any running refresh. The header is registered both as the header view and
 * as a UI handler, so it follows the pull.
 */
package com.ixvonia.cloudsim.utils;

import com.example.refresh.PtrFrameLayout;
import com.example.refresh.StoreHouseHeader;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;

public class RefreshHeaderUtils {
    public static void setupRefreshHeader(PtrFrameLayout mPtrFrame) {
        final StoreHouseHeader header = new StoreHouseHeader(CloudsimApp.getAppContext());
        header.setPadding(0, 15, 0, 0);

        header.initWithString(CloudsimApp.getAppContext()
                .getString(R.string.app_name));
        header.setBackgroundColor(CloudsimApp.getAppContext().getColor(R.color.main_visual_color));

        mPtrFrame.refreshComplete();
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setEnabled(true);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
    }
}
