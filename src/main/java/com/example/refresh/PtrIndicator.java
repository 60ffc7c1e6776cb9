package com.example.refresh;

/**
 * Where the pulled content stands: its current offset, the header height, and the offset
 * at which a release starts the refresh.
 */
public class PtrIndicator {
    public static final int POS_START = 0;

    private int mCurrentPos = 0;
    private int mHeaderHeight;
    private final float mRatioOfHeaderHeightToRefresh = 1.2f;
    private final float mResistance = 1.7f;

    public float getResistance() {
        return mResistance;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setCurrentPos(int current) {
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    /**
     * Pulled distance as a share of the header height (1 = header fully shown).
     */
    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }
}
