/*
 * Draws a page indicator bar: a rounded track filling the whole view in big_color, then one
 * rounded segment in small_color covering the curIndex slice out of maxSize equal slices. Radius
 * and both colors come from the IndicatorView styled attributes when inflated from XML. setMaxSize
 * only stores its value, while setCurIndex also schedules a redraw, so the size should be set
 * first.
 */
package com.ixvonia.cloudsim.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixvonia.cloudsim.R;

import android.support.annotation.Nullable;

public class IndicatorView extends View {
    private Paint mPaint;
    /**
     * -1 means unset; the highlight is drawn only once both maxSize and curIndex have been set,
     * and maxSize must then be positive.
     */
    private int maxSize = -1;
    private int curIndex = -1;
    private int radius = 0;
    private  int big_color = Color.GRAY;
    private  int small_color = Color.BLUE;
    private String TAG = getClass().getSimpleName();
    public IndicatorView(Context context) {
        super(context);
        initAttributes(null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);

    }

    private void initAttributes(AttributeSet attributeset){
        mPaint = new Paint();
        if (attributeset != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attributeset, R.styleable.IndicatorView);
             radius = mTypedArray.getDimensionPixelOffset(R.styleable.IndicatorView_radius, 0);
             big_color = mTypedArray.getColor(R.styleable.IndicatorView_big_color,Color.GRAY);
             small_color = mTypedArray.getColor(R.styleable.IndicatorView_small_color,Color.BLUE);
             mTypedArray.recycle();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(big_color);
        mPaint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0,0,width,height), radius, radius,mPaint);
        if(maxSize!=-1&&curIndex!=-1){
            // Integer slice width: width 300 with maxSize 3 gives w 100, so curIndex 2 spans 200
            // to 300; width 100 with maxSize 3 gives 33, leaving a 1 px gap at the right end.
            int w = width/maxSize;
            int index = curIndex;
            mPaint.setColor(small_color);
            int left = index*w;
            Log.d(TAG, " index "+index +" left "+left);
            canvas.drawRoundRect(new RectF(left,0, left+w,height), radius, radius,mPaint);
        }
    }

    public void setMaxSize(int maxSize){
        this.maxSize = maxSize;
    }

    public void setCurIndex(int curIndex){
        this.curIndex = curIndex;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }
}
