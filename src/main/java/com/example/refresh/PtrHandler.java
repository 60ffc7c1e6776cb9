package com.example.refresh;

import android.view.View;

/**
 * Receives the frame plus its content and header views for refresh decisions.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);

}
