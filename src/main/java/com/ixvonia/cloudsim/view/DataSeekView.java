/*
 * Draws a horizontal usage bar: a rounded background in one colour, a gradient fill whose length
 * is progress divided by total times the width, and a text label placed just past the fill or,
 * from a 70 percent fill upward, inside its end. Callers feed values through setTotal and
 * setProgress, each of which invalidates the view; onDraw then rebuilds the fill path on every
 * frame. The background path and gradient are built lazily on first draw and dropped in
 * onSizeChanged so they are rebuilt for the new size.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvonia.cloudsim.R;

public class DataSeekView extends View {
    private Context mContext;
    /**
     * padding is the horizontal gap between the fill's end and the label; total is the denominator
     * of the fill fraction, and a zero total means an empty bar.
     */
    private float padding = 0, total, cornerRadius;
    /**
     * Fill fraction at or above which the label moves from beyond the fill's end to inside it.
     */
    private final float threshold = 0.7f;
    private int[] gradientColors;
    private int bgColor;
    private Rect textBounds = new Rect();
    private Paint backPaint, frontPaint;
    private Path backPath, frontPath;
    /**
     * Cached along with backPath and cleared in onSizeChanged, since both depend on the view's
     * width and height.
     */
    private LinearGradient gradient;
    /**
     * 流量
     */
    private float progress = 0f;
    private String text = "";
    public DataSeekView(Context context) {
        super(context);
        init(context);
    }

    public DataSeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DataSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        padding = mContext.getResources().getDimensionPixelSize(R.dimen.myflow_details_seekbar_padding);
        gradientColors = new int[]{context.getColor(R.color.mydata_activate_seek_start_color), context.getColor(R.color.mydata_activate_seek_end_color)};
        bgColor = context.getColor(R.color.mydata_activate_seek_bg_color);
        cornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.myflow_details_seekbar_radius);
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setDither(true);
        frontPaint.setStrokeWidth(0);
        frontPaint.setStyle(Paint.Style.FILL);
        Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
        frontPaint.setTypeface(font);
        frontPaint.setTextAlign(Paint.Align.LEFT);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(0);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(bgColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        backPath = null;
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() < 0) return;
        // Built from the current size and rebuilt after a size change.
        if (null == backPath) {
            backPath = new Path();
            // The path starts at the left edge and each arcTo, with forceMoveTo false, joins the
            // previous point with a straight line, giving a rounded rectangle that drawPath fills
            // as closed; with width 300, height 20 and radius 10, each corner is a quarter circle
            // in a 20-pixel square.
            backPath.moveTo(0f, getHeight() - cornerRadius);
            backPath.arcTo(0f, 0f, cornerRadius * 2, cornerRadius * 2, 180f, 90f, false);
            backPath.arcTo(getWidth() - cornerRadius * 2, 0f, getWidth(), cornerRadius * 2, 270f, 90f, false);
            backPath.arcTo(getWidth() - cornerRadius * 2, getHeight() - cornerRadius * 2, getWidth(), getHeight(), 0f, 90f, false);
            backPath.arcTo(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight(), 90f, 90f, false);
        }
        canvas.drawPath(backPath, backPaint);
        if (null == gradient) {
            // Diagonal from (0,0) to (width,width), clamped, and likewise rebuilt after a size
            // change.
            gradient = new LinearGradient(0, 0, getWidth(), getWidth(), gradientColors, new float[]{0, 1}, Shader.TileMode.CLAMP);
        }
        frontPaint.setShader(gradient);
        // The gradient spans the whole width, so a short fill shows only the early part of its
        // colour range.
        canvas.drawPath(getFrontPath(), frontPaint);
        float textX = 0f;
        float textY = 0f;
        // Integer arithmetic: a height of 30 gives a text size of 24.
        frontPaint.setTextSize(4 * getHeight() / 5);
        frontPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text bounds vertically and puts the baseline at the bottom of that box; with
        // height 30 and bounds 18 tall, the baseline is at 24.
        textY = getHeight() - (getHeight() - (textBounds.bottom - textBounds.top)) / 2;
        // A zero total avoids division by zero and keeps the label at the left padding.
        float per = total == 0 ? 0 : progress / total;
        if (per < threshold) {
            // Below the threshold the label starts just past the fill end: width 300, fraction 0.5
            // and padding 8 give x 158, and the paint still carries the gradient shader.
            textX = (per) *
                    getWidth() + padding;
        } else {
            // The shader is removed so the plain background colour takes effect and the label
            // stands out on the fill; the setShader call above restores it on the next frame.
            frontPaint.setShader(null);
            frontPaint.clearShadowLayer();
            frontPaint.setColor(bgColor);
            // Right-aligns the label inside the fill: fraction 0.8, width 300, padding 8 and text
            // width 40 give x 192.
            textX = (per) * getWidth() - padding - (textBounds.right - textBounds.left);
        }
        canvas.drawText(text, textX, textY, frontPaint);
    }

    private Path getFrontPath() {
        if (null == frontPath) {
            frontPath = new Path();
        }
        frontPath.reset();
        // len is the fill length in pixels; for example, progress 50 of total 100 on a width of
        // 300 gives 150.
        float len = total == 0 ? 0 : progress / total * getWidth();
        // Near-zero fills return an empty path, so nothing is drawn.
        if (len <= 0.0001) {
            return frontPath;
        }
        // Fill shorter than one radius: two half-ellipse arcs whose ovals are 2*len wide form a
        // small rounded end at the left instead of corners that would overlap.
        if (len < cornerRadius) {
            frontPath.moveTo(0f, getHeight() - cornerRadius);
            frontPath.arcTo(0f, 0f, len * 2, len + cornerRadius, 180f, 180f, false);
            frontPath.arcTo(0f, getHeight() - cornerRadius - len, len * 2, getHeight() - cornerRadius + len, 0f, 180f, false);
        } else if (len > getWidth() - cornerRadius) {
            // Fill within one radius of the right end: same outline as the general case, with the
            // right corners following len.
            frontPath.moveTo(0f, getHeight() - cornerRadius);
            frontPath.arcTo(0f, 0f, cornerRadius * 2, cornerRadius * 2, 180f, 90f, false);
            frontPath.arcTo(len - cornerRadius * 2, 0f, len, cornerRadius * 2, 270f, 90f, false);
            frontPath.arcTo(len - cornerRadius * 2, getHeight() - cornerRadius * 2, len, getHeight(), 0f, 90f, false);
            frontPath.arcTo(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight(), 90f, 90f, false);
        } else {
            // General case: fixed left corners and right corners whose squares end at len, so with
            // len 150 and radius 10 they span x 130 to 150.
            frontPath.moveTo(0f, getHeight() - cornerRadius);
            frontPath.arcTo(0f, 0f, cornerRadius * 2, cornerRadius * 2, 180f, 90f, false);
            frontPath.arcTo(len - cornerRadius * 2, 0f, len, cornerRadius * 2, 270f, 90f, false);
            frontPath.arcTo(len - cornerRadius * 2, getHeight() - cornerRadius * 2, len, getHeight(), 0f, 90f, false);
            frontPath.arcTo(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight(), 90f, 90f, false);
        }
        return frontPath;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * text must be non-null because onDraw measures it with text.length(); invalidate schedules
     * the redraw with the new fill and label.
     */
    public void setProgress(float progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public float getTotal() {
        return total;
    }

    /**
     * Changing total rescales both the fill and the label position on the next draw.
     */
    public void setTotal(float total) {
        this.total = total;
        invalidate();
    }
}
