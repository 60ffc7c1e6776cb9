/*
 * Draws a white disc centred in the view, ringed by translucent bulges. Each of the thirteen
 * JellyLayer entries gives a closed shape of two cubic Bézier curves that runs from one point on
 * the disc's rim, out to a tip along the layer's current angle, and back to the opposite rim
 * point. onMeasure derives every radius and handle length from the shorter side and builds the
 * paints. onDraw draws all bulges, then the white disc over their inner edges. The fill colour
 * follows state, and setAlphaAnim cross-fades from a previous-state paint into the current one,
 * while layer angles and length percentages are only read here.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SetupView extends LinearLayout {
    /**
     * Selects the fill paints in getStatePaint and getPreStatePaint.
     */
    private int state = 1;
    private LinearGradient gradientA;
    private LinearGradient gradientB;
    private Paint gradientPaintA;
    private Paint gradientPaintB;
    private Paint greyPaint;
    private Paint whitePaint;
    private Paint strokePaint;
    private ArrayList<JellyLayer> waves;
    /**
     * White radius as a fraction of half the shorter side; see the example in onMeasure.
     */
    private final float radiusRatio = 0.80556f;
    private final float layerRatio = 0.15f;
    /**
     * Shared fill alpha for every bulge: 0.3 of 255, truncated to 76.
     */
    private int alpha = (int) (0.3f * 255);
    /**
     * Cross-fade progress; a value of 1 draws only the current paint.
     */
    private float alphaAnim = 1;
    private int size;
    private int mWidth;
    private int mHeight;
    private long currentTime = 0;
    private int[] gradientColorsA = new int[]{0xFF37E4AF, 0xFFFEBE41};
    private float[] gradientPositionsA = new float[]{0, 0.75f};
    private int[] gradientColorsB = new int[]{0xFF0BECC8, 0xFFDBC555};
    private float[] gradientPositionsB = new float[]{0, 0.9f};
    private int greyColor = 0xFFD2D6D5;
    private final float halfPi = (float) Math.PI * 0.5f;
    /**
     * 4(√2−1)/3 ≈ 0.5523, the usual handle length per unit radius for approximating a quarter
     * circle with one cubic Bézier.
     */
    private final float bezierFactor = (float) (4 * (Math.sqrt(2) - 1) / 3);
    private float whiteRadius;
    private float maxColorLayerLength;
    /**
     * Handle length at the rim, equal to whiteRadius × bezierFactor.
     */
    private float contralLength = 0;
    /**
     * Distance from the centre to a rim handle point, the hypotenuse of whiteRadius and
     * contralLength.
     */
    private float diagonalRadius = 0;
    private Path path;
    private boolean debug = false;

    public SetupView(Context context) {
        super(context);
        init(context);
    }

    public SetupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SetupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // LinearLayout skips onDraw by default; this enables it.
        setWillNotDraw(false);
        //初始化数据
        waves = new ArrayList<>();
        // Each layer's alpha is alpha plus a random offset in [-25, 26), giving 51 to 101 after
        // truncation; the last layer uses alpha exactly.
        waves.add(new JellyLayer(0, 12000, 0.5f, 0.2f, 3000, 3000, 1500, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(1500, 11500, 0.3f, 0.22f, 2500, 2500, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(3000, 12000, 0.4f, 0.2f, 5000, 5000, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(4500, 12500, 0.3f, 0.3f, 1500, 1500, 750, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(6000, 12000, 0.44f, 0.5f, 7000, 6000, 3000, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(7500, 11500, 0.35f, 0.25f, 1500, 1500, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(9000, 12000, 0.45f, 0.2f, 6500, 5500, 2750, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));
        waves.add(new JellyLayer(1050, 12500, 0.35f, 0.15f, 2000, 2000, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.linear));

        waves.add(new JellyLayer(1000, 15000, 0.6f, 0.4f, 5000, 4000, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.decelerate));
        waves.add(new JellyLayer(5000, 15000, 0.5f, 0.4f, 2000, 2000, 1000, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.decelerate));
        waves.add(new JellyLayer(9000, 15000, 0.55f, 0.3f, 6000, 3000, 0, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.decelerate));
        waves.add(new JellyLayer(13000, 15000, 0.55f, 0.15f, 8000, 4000, 2000, (int) (alpha + Math.random() * 51 - 25), JellyLayer.Easing.decelerate));
        waves.add(new JellyLayer(0, 10000, 0.99f, 0, 8000, 4000, 7000, alpha, JellyLayer.Easing.accelerate));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // All geometry follows the shorter side. Example size 360: whiteRadius = 180 × 0.80556 ≈
        // 145.0, maxColorLayerLength = 27, contralLength ≈ 80.1 and diagonalRadius ≈ 165.7. size /
        // 2 is integer division, so an odd size rounds down.
        size = Math.min(mWidth, mHeight);
        whiteRadius = ((size / 2) * radiusRatio);
        maxColorLayerLength = (size / 2) * layerRatio;
        contralLength = whiteRadius * bezierFactor;
        diagonalRadius = (float) Math.sqrt(whiteRadius * whiteRadius + contralLength * contralLength);

        logDebug("test", "mWidth:" + mWidth);
        logDebug("test", "mHeight:" + mHeight);
        logDebug("test", "mLenth:" + size);
        logDebug("test", "mWhiteRadius:" + whiteRadius);
        logDebug("test", "maxColorLayerLenth:" + maxColorLayerLength);
        logDebug("test", "contralLenth:" + contralLength);
        logDebug("test", "contralToRadio:" + diagonalRadius);
        //归一化
        for (JellyLayer wave : waves) {
            // Each layer receives maxColorLayerLength through applyScale on every measure pass,
            // before drawWaves reads its lengths.
            wave.applyScale(maxColorLayerLength);
            logDebug("test", wave.toString());
        }

        //渐变色
        gradientA = new LinearGradient(0, 0, size, size, gradientColorsA, gradientPositionsA, Shader.TileMode.CLAMP);
        gradientB = new LinearGradient(0, 0, size, size, gradientColorsB, gradientPositionsB, Shader.TileMode.CLAMP);
        gradientPaintA = new Paint();
        gradientPaintA.setStyle(Paint.Style.FILL);
        gradientPaintA.setAntiAlias(true);
        gradientPaintA.setShader(gradientA);

        gradientPaintB = new Paint();
        gradientPaintB.setStyle(Paint.Style.FILL);
        gradientPaintB.setAntiAlias(true);
        gradientPaintB.setShader(gradientB);

        //灰色
        greyPaint = new Paint();
        greyPaint.setStyle(Paint.Style.FILL);
        greyPaint.setAntiAlias(true);
        greyPaint.setColor(greyColor);
        //白色
        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        //黑色
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.BLACK);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Debug outlines the disc and, below, skips the white fill so the construction lines under
        // it stay visible.
        if (debug) {
            canvas.drawCircle(mWidth / 2, mHeight / 2, whiteRadius, strokePaint);
        }
        drawWaves(canvas);
        if (!isDebug()) {
            drawWhiteCircle(canvas);
        }
    }

    private void drawWaves(Canvas canvas) {
        for (int i = 0; i < waves.size(); i++) {
            JellyLayer function = waves.get(i);
            logDebug("test", "curTime:" + currentTime + " startCircleTime:" + function.startCircleTime + " angle:" + function.curCircleAngle);
            //取一条当前点的线段
            float len = function.minJellyLenth + (function.maxJellyLenth - function.minJellyLenth) * function.curLenthPercent;
            logDebug("test", " getCurLenthPercent:" + function.curLenthPercent);
            logDebug("test", " len:" + len);
            if (len < 0) {//这一时刻，这一个点没有果冻
                continue;
            }
            // Tip of the bulge, on the layer's angle at whiteRadius + len from the centre.
            float tangentX1 = (float) (mWidth / 2) + (float) ((whiteRadius + len) * Math.cos(function.curCircleAngle));
            float tangentY1 = (float) (mHeight / 2) + (float) ((whiteRadius + len) * Math.sin(function.curCircleAngle));
            //画当前点
            drawLine(mWidth / 2, mHeight / 2, tangentX1, tangentY1, strokePaint, canvas);
            //找出红绿果冻的八段线的端点和控制点
            //过当前点，画切线
            float leftRadius = (float) (Math.PI / 2f);
            float rightRadius = -(float) (Math.PI / 2f);
            // Base points on the rim, a quarter turn either side of the tip direction, so each
            // bulge spans half the disc.
            float tangentX2 = (float) (mWidth / 2) + (float) (whiteRadius * Math.cos(function.curCircleAngle + leftRadius));
            float tangentY2 = (float) (mHeight / 2) + (float) (whiteRadius * Math.sin(function.curCircleAngle + leftRadius));
            float tangentX3 = (float) (mWidth / 2) + (float) (whiteRadius * Math.cos(function.curCircleAngle + rightRadius));
            float tangentY3 = (float) (mHeight / 2) + (float) (whiteRadius * Math.sin(function.curCircleAngle + rightRadius));
            drawLine(mWidth / 2, mHeight / 2, tangentX2, tangentY2, strokePaint, canvas);
            drawLine(mWidth / 2, mHeight / 2, tangentX3, tangentY3, strokePaint, canvas);

            //求出来的门帘的控制点
            float angle = (float) (halfPi - Math.atan(contralLength / whiteRadius));
            float oneContralX = (float) (mWidth / 2) + (float) (diagonalRadius * Math.cos(function.curCircleAngle + angle));
            float oneContralY = ((float) (mHeight / 2) + (float) (diagonalRadius * Math.sin(function.curCircleAngle + angle)));
            float twoContralX = (float) (mWidth / 2) + (float) (diagonalRadius * Math.cos(function.curCircleAngle - angle));
            float twoContralY = (float) (mHeight / 2) + (float) (diagonalRadius * Math.sin(function.curCircleAngle - angle));

            drawLine(oneContralX, oneContralY, tangentX2, tangentY2, strokePaint, canvas);
            drawLine(twoContralX, twoContralY, tangentX3, tangentY3, strokePaint, canvas);

            //果冻的控制点
            float contralLength_2 = contralLength * (1f - (len / maxColorLayerLength) * 0.2f);
            logDebug("test", "contralLenth:" + contralLength + " contralLenth_2:" + contralLength_2);
            float diagonalRadius_2 = (float) Math.sqrt((contralLength_2 * contralLength_2 + (whiteRadius + len) * (whiteRadius + len)));
            logDebug("test", "contralToRadio:" + diagonalRadius + " contralToRadio_2:" + diagonalRadius_2);
            // Places the tip handles contralLength_2 to either side of the tip, perpendicular to
            // the radius, so both curves meet the tip with a common tangent and form a rounded
            // crest.
            angle = (float) (Math.atan(contralLength_2 / (whiteRadius + len)));
            float oneContralX_2 = (float) (mWidth / 2) + (float) (diagonalRadius_2 * Math.cos(function.curCircleAngle + angle));
            float oneContralY_2 = ((float) (mHeight / 2) + (float) (diagonalRadius_2 * Math.sin(function.curCircleAngle + angle)));
            float twoContralX_2 = (float) (mWidth / 2) + (float) (diagonalRadius_2 * Math.cos(function.curCircleAngle - angle));
            float twoContralY_2 = (float) (mHeight / 2) + (float) (diagonalRadius_2 * Math.sin(function.curCircleAngle - angle));

            drawLine(oneContralX_2, oneContralY_2, tangentX1, tangentY1, strokePaint, canvas);
            drawLine(twoContralX_2, twoContralY_2, tangentX1, tangentY1, strokePaint, canvas);
            //果冻八段线的绘制准备好了，可以开绘制了
            path = new Path();
            path.reset();
            path.moveTo(tangentX2, tangentY2);//lineto1
            path.cubicTo(oneContralX, oneContralY, oneContralX_2, oneContralY_2, tangentX1, tangentY1);//bigTo1
            path.cubicTo(twoContralX_2, twoContralY_2, twoContralX, twoContralY, tangentX3, tangentY3);//bigTo2
            path.lineTo(tangentX2, tangentY2);//lineto2
            if (debug) {
                strokePaint.setColor(Color.RED);
                canvas.drawPath(path, strokePaint);
                strokePaint.setColor(Color.BLACK);
            } else {
                Paint paint = getStatePaint();
                // Values effectively equal to 1 count as a finished fade and are drawn once.
                // Otherwise the same path is filled twice: the previous paint at alpha × (1 −
                // alphaAnim), then the current one at alpha × alphaAnim. At 0.5 both get 38.
                if (alphaAnim > 0.9999999999999) {
                    // Paints are shared across layers and states, so alpha is set before each
                    // fill.
                    paint.setAlpha(alpha);
                    canvas.drawPath(path, paint);
                } else {
                    paint = getPreStatePaint();
                    paint.setAlpha((int) (alpha * (1 - alphaAnim)));
                    canvas.drawPath(path, paint);
                    paint = getStatePaint();
                    paint.setAlpha((int) (alpha * alphaAnim));
                    canvas.drawPath(path, paint);
                }
            }
            path.close();
            path = null;
        }
    }

    private void drawWhiteCircle(Canvas canvas) {
        // Drawn opaque so it hides the chords and the inner halves of the bulges.
        whitePaint.setAlpha(255);
        canvas.drawCircle(mWidth / 2, mHeight / 2, whiteRadius, whitePaint);
    }

    public float getAlphaAnim() {
        return alphaAnim;
    }

    /**
     * Requests a redraw; in this class only this setter and setDebug do.
     */
    public void setAlphaAnim(float alphaAnim) {
        this.alphaAnim = alphaAnim;
        invalidate();
    }

    /**
     * Construction lines are drawn only in debug mode.
     */
    private void drawLine(float x, float y, float tangentX1, float tangentY1, Paint paint, Canvas canvas) {
        if (debug) {
            canvas.drawLine(x, y, tangentX1, tangentY1, paint);
        }
    }

    private void logDebug(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    /** 调试用 */
    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidate();
    }

    /**
     * No redraw is requested, so the new paints appear on the next draw, for example after
     * setAlphaAnim.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * State 1 fills grey, state 3 uses gradient B, and any other state uses gradient A.
     */
    private Paint getStatePaint() {
        switch (state) {
            case 1:
                return greyPaint;
            case 3:
                return gradientPaintB;
            default:
                return gradientPaintA;
        }
    }

    /**
     * Paint being faded out: state 2 gives grey, state 4 gives gradient B, and any other gives
     * gradient A. Example: with alphaAnim rising, state 2 fades grey into gradient A, state 3
     * fades A into B, and state 4 fades B into A.
     */
    private Paint getPreStatePaint() {
        switch (state) {
            case 2:
                return greyPaint;
            case 4:
                return gradientPaintB;
            default:
                return gradientPaintA;
        }
    }

}
