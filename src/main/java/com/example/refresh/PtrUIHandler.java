package com.example.refresh;

/**
 * UI callbacks that each receive the frame; only position changes also receive touch state, a
 * status byte and the indicator.
 */
public interface PtrUIHandler {

    /**
     * When refresh begin
     *
     * @param frame
     */
    void onUIRefreshBegin(final PtrFrameLayout frame);

    /**
     * Reset
     *
     * @param frame
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * Prepare for loading
     *
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * When position change
     *
     * @param isUnderTouch
     * @param status
     * @param ptrIndicator
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
