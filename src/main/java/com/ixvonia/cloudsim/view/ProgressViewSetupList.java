/*
 * Draws a 270-degree arc in a square centred in the view. While the view is shown, every draw
 * moves the start angle and asks for another frame, so it spins with no Animator.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "in progress" mark of a step in the setup step list: a small arc that turns while the view
 * is shown.
 */
public class ProgressViewSetupList extends View {
    private static final int SIZE_DP = 16;
    /**
     * At 60 frames per second this gives one turn in 45 frames, about 0.75 s.
     */
    private static final int DEGREES_PER_FRAME = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle = 0;

    public ProgressViewSetupList(Context context) {
        this(context, null);
    }

    public ProgressViewSetupList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressViewSetupList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#0288ce"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp by default; resolveSize lets an exact or smaller parent size win.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke isn't clipped: a 48 px view with a 6 px stroke
        // gives side 42 at left 3.
        float half = paint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight()) - 2 * half;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        oval.set(left, top, left + side, top + side);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        // The loop stops once the view is hidden and starts again on the next draw; the modulo
        // keeps the angle in 0 to 359.
        if (getVisibility() == VISIBLE && isShown()) {
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
