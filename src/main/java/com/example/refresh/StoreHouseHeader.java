package com.example.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refresh header that shows a word (initWithString): while pulled the letters appear one by one
 * with the pull; while refreshing a light runs along them until the refresh completes.
 */
public class StoreHouseHeader extends View implements PtrUIHandler {
    private static final int LOADING_FRAME_MS = 60;
    private static final int TEXT_SIZE_SP = 25;
    private static final int DROP_HEIGHT_DP = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private String mText = "";
    private float mProgress = 0f;
    private boolean mLoading = false;
    private int mLoadingIndex = 0;

    private final Runnable mLoadingFrame = new Runnable() {
        @Override
        public void run() {
            if (!mLoading) {
                return;
            }
            mLoadingIndex = mText.length() == 0 ? 0 : (mLoadingIndex + 1) % (mText.length() + 1);
            invalidate();
            postDelayed(this, LOADING_FRAME_MS);
        }
    };

    public StoreHouseHeader(Context context) {
        this(context, null);
    }

    public StoreHouseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreHouseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setFakeBoldText(true);
    }

    public void initWithString(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.getTextBounds(mText.length() == 0 ? " " : mText, 0, Math.max(1, mText.length()), mBounds);
        int height = getPaddingTop() + getPaddingBottom() + mBounds.height()
                + (int) (DROP_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText.length() == 0) {
            return;
        }
        float totalWidth = mPaint.measureText(mText);
        float x = (getWidth() - totalWidth) / 2f;
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (mPaint.descent() + mPaint.ascent()) / 2f;
        int count = mText.length();
        for (int i = 0; i < count; i++) {
            String letter = String.valueOf(mText.charAt(i));
            int alpha;
            if (mLoading) {
                alpha = i == mLoadingIndex ? 255 : 110;
            } else {
                float letterProgress = Math.min(1f, Math.max(0f, mProgress * count - i));
                alpha = (int) (letterProgress * 255);
            }
            mPaint.setAlpha(alpha);
            canvas.drawText(letter, x, baseline, mPaint);
            x += mPaint.measureText(letter);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mLoading = false;
        removeCallbacks(mLoadingFrame);
        mProgress = 0f;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mLoading = true;
        mLoadingIndex = 0;
        removeCallbacks(mLoadingFrame);
        post(mLoadingFrame);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mLoading = false;
        removeCallbacks(mLoadingFrame);
        mProgress = 1f;
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        mProgress = Math.min(1f, ptrIndicator.getCurrentPercent());
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoadingFrame);
        super.onDetachedFromWindow();
    }
}
