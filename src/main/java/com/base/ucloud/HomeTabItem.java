package com.base.ucloud;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's stack and tab fragments: keeps the host activity and offers the initView
 * hook for the fragment's root view.
 */
public class HomeTabItem extends SupportFragment {

    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    /**
     * Looks up the views of the fragment's root view.
     */
    protected void initView(View view) {
    }
}
