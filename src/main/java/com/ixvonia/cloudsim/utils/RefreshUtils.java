/*
 * Sets up a pull-to-refresh layout with a StoreHouseHeader that draws the app name on the main
 * visual colour, keeps the header shown while refreshing and ignores horizontal drags.
 */
package com.ixvonia.cloudsim.utils;

import com.example.refresh.PtrFrameLayout;
import com.example.refresh.StoreHouseHeader;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;

public class RefreshUtils {
    public static void initRefreshHeader(PtrFrameLayout ptrFrameLayout){
        final StoreHouseHeader header = new StoreHouseHeader(CloudsimApp.getAppContext());
        header.setPadding(0, 15, 0, 0);
        header.initWithString(CloudsimApp.getAppContext().getString(R.string.app_name));
        header.setBackgroundColor(CloudsimApp.getAppContext().getColor( R.color.main_visual_color));
        ptrFrameLayout.refreshComplete();
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setEnabled(true);
        ptrFrameLayout.setHeaderView(header);
        // The header is attached both as the header view and as a UI handler, so it receives the
        // layout's pull and refresh callbacks.
        ptrFrameLayout.addPtrUIHandler(header);
    }

}
