/*
 * Animates a connect button through connecting, connected and disconnecting stages, drawing a
 * white circle shape blended in OVERLAY mode over a background bitmap stretched across the whole
 * view. A tap on the start image calls actionStart, which shrinks the image with fadeOutAnimator
 * and then starts connectingAnimator, a two-second loop in which two small circles swell out of a
 * big one, join it through curved bridges and, once rotating, turn about the centre. Outside
 * callers move the loop on with startRotate and completeConnect; these changes take hold at the
 * next loop repeat, which hands over to connectedAnimator, while actionDisStart runs
 * disconnectAnimator the other way. mState, prevState and action are shared by the click handler,
 * the animator listeners and onDraw, and the reset methods cancel the animators and jump straight
 * to a settled layout.
 */
package com.ixvonia.cloudsim.view.setupview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DeviceSupport;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener for the start image, the cancel text, the disconnect text and the
 * banner close and go views, and draws its animated shape in onDraw on top of its children's
 * background.
 */
public class SetUpView2 extends RelativeLayout implements View.OnClickListener {
    /**
     * Gate for logState; while false, logState writes nothing.
     */
    private boolean debug = false;
    private final static String TAEG = "SetUpView2";
    /**
     * mState and prevState hold these values, and onDraw picks the shape it draws from the pair,
     * not from mState alone.
     */
    private static final int STATE_UNCONNECT = 0;
    private static final int STATE_BEFORE_CONNECT = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    /**
     * Set by actionStart while fadeOutAnimator shrinks the start image, so onDraw draws one
     * growing circle during that fade.
     */
    private static final int STATE_UNCONNECTED_OVERTIME = 4;
    private static final int STATE_DISCONNECTING = 5;
    /**
     * Set by completeConnect; the next repeat of connectingAnimator turns it into STATE_CONNECTED
     * and starts connectedAnimator.
     */
    private static final int STATE_UNCONNECTED_USER_CAEL = 6;
    /**
     * Set by actionDisStart from the connected state while disconnectAnimator runs; onDraw draws a
     * single circle for it.
     */
    private static final int STATE_DISCONNECTED_OVERAGE = 7;
    /**
     * action is 0 when idle, and the animator listeners branch on it to pick the connect or
     * disconnect path.
     */
    private static final int ACTION_CONNECT = 1;
    private static final int ACTION_DISCONNECT = 2;
    /**
     * Cleared by setProgress(1) and set at progress 65, so the device tip is posted at most once
     * per connect run.
     */
    private int tipShown = 0;// 控制提醒只发送一次

    /**
     * Length of one connectingAnimator cycle in milliseconds; rotateElapsed runs from 0 to this
     * value in each cycle.
     */
    private final int rotatePeriod = 2000;// 旋转一个多圆的动画周期时间
    /**
     * Each small circle's outward sweep lasts this long; the left sweep spans elapsed 100 to 1600
     * and the right spans 500 to 2000, so both fit inside one 2000 ms cycle and end back at zero
     * offset.
     */
    private final int sweepDuration = 1500;// 一个半月形的多圆的弹性动画时间
    private final int sweepStart = 100;// 动画开始时间
    private final int sweepOffset = 500;// 两个半月形动画的时间间隔
    /**
     * Last positive value passed to setProgress; actionDisStart picks disconnectReason 3 when it
     * is above 4, else 2.
     */
    private int lastProgress = 0;
    /**
     * Split point of the connected and disconnect animators at 3 / 8 = 0.375 of their value range.
     */
    private final int connectStepCount = 3;
    private int disconnectReason = 0;// 断开连接的原因
    /**
     * Stroke width for progressPaint, read from a dimension resource in init.
     */
    private float progressFlowLength;
    private Paint fillPaint;
    private Paint progressPaint;
    private Paint redPaint;
    private int mState = STATE_UNCONNECT;
    private int prevState = STATE_UNCONNECT;
    private int action = 0;
    private Context mContext;
    private ImageView startBgView;
    private float circleRadius;
    private float circleRadiusSmall;
    private float flowProgress;
    /**
     * Multiplier on circleRadius for the big circle; the fade animators, the connected and
     * disconnect animators and onDraw all write it, and onDraw reads it to size the circle.
     */
    private float alphaFactor = 0.0f;
    /**
     * Degrees turned within the current loop cycle, 0 to 180; rotationOffset adds up the turn of
     * earlier cycles at each repeat.
     */
    private float rotateAngle;
    private float rotationOffset = 0.0f;
    private float rotateElapsed;
    /**
     * Each small circle that has moved at least two small radii out takes 0.119 off the big
     * circle's multiplier, so with both out it drops to 1 - 0.238 = 0.762.
     */
    private final float shrinkRatio = 0.119f;
    /**
     * 0 while the progress text shows and 1 once the name and flow views are fully shown; the
     * animators and resets keep it in step with their alpha.
     */
    private float connectedFraction = 0.0f;
    private TextView tvProgress;
    private TextView tvCancel;
    private TextView tvConnectDis;
    private View flowProgressPosition;
    private TextView tvConnectName;
    private LinearLayout llConnectName;
    private TextView tvFlow;
    private TextView tvFlow2, tvFlow3;
    private TextView tvBannerTips;
    private View connectSucView;
    private TextView tvBannerGo;
    private ImageView imgBannerClose;
    private View viewBanner2;
    /**
     * Reused every frame: leftPath and rightPath hold the bridge shapes and clipPath collects
     * everything drawn with the blend mode.
     */
    private Path leftPath, rightPath, clipPath;

    private ClickFilter connectListener;
    private ClickFilter cancelListener;
    private ClickFilter disconnectListener;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator connectingAnimator;
    private ValueAnimator connectedAnimator;
    private ValueAnimator disconnectAnimator;
    /**
     * Background rendered from a drawable at its intrinsic size; close() recycles it and onDraw
     * rebuilds it when it is null.
     */
    private Bitmap bitmapBg;
    private int bgColor;
    private Rect srcRect;
    private Rect dstRect;
    /**
     * OVERLAY blend applied to the white shape so it lightens the bitmap beneath instead of
     * covering it.
     */
    private PorterDuffXfermode xfermode;
    /**
     * Height over width of the start image, taken in onMeasure and read by the fade update
     * listener.
     */
    private float bgRatio;
    private TextView tvTime;
    private LinearLayout llFlow;

    public SetUpView2(Context context) {
        this(context, null);
    }

    public SetUpView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetUpView2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here; the four-argument super constructor is the View API added in
     * level 21. init runs before inflation, so child lookups wait for onFinishInflate.
     */
    public SetUpView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the start image after the children are measured; a zero width makes the ratio
        // infinite or NaN under float division.
        float width = startBgView.getMeasuredWidth();
        float height = startBgView.getMeasuredHeight();
        bgRatio = height / width;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up every child by id once inflation is done; the fields stay null until then, and
        // the other methods use them without null checks.
        startBgView = findViewById(R.id.iv_setup_start_bg);
        tvProgress = findViewById(R.id.tv_setup_connect_progress);
        tvCancel = findViewById(R.id.tv_setup_connect_cancel);
        flowProgressPosition = findViewById(R.id.v_setup_flow_progress_position);
        tvConnectName = findViewById(R.id.tv_setup_connect_name);
        llConnectName = findViewById(R.id.ll_setup_connect_name);
        tvFlow = findViewById(R.id.tv_setup_connect_flow);
        tvFlow2 = findViewById(R.id.tv_setup_connect_flow2);
        tvFlow3 = findViewById(R.id.tv_setup_connect_flow3);

        tvBannerTips = findViewById(R.id.tv_setup_banner_tips);
        tvBannerGo = findViewById(R.id.tv_setup_banner_go);
        tvBannerGo.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_setup_connect_time);

        imgBannerClose = findViewById(R.id.img_setup_banner_close);
        viewBanner2 = findViewById(R.id.view_setup_banner2);

        llFlow = findViewById(R.id.ll_setup_connect_flow);
        connectSucView = findViewById(R.id.view_setup_banner_connect_suc_view);
        tvConnectDis = findViewById(R.id.tv_setup_connect_dis);
        tvConnectDis.setOnClickListener(this);

        startBgView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        imgBannerClose.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Clearing only srcRect is enough, since onDraw rebuilds both rects under one null check.
        super.onSizeChanged(w, h, oldw, oldh);
        srcRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is zero and nothing is drawn.
        if (getWidth() <= 0) {
            return;
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        // The bitmap is null after close(), so a later draw renders it again.
        if (bitmapBg == null) {
            bitmapBg = getmBitmapBg();
        }

        // These rects are rebuilt after a size change, so dstRect follows the view size.
        if (srcRect == null) {
            srcRect = new Rect(0, 0, bitmapBg.getWidth(), bitmapBg.getHeight());
            dstRect = new Rect(0, 0, getWidth(), getHeight());
        }
        // The whole bitmap is stretched to the view size without keeping its aspect ratio.
        canvas.drawBitmap(bitmapBg, srcRect, dstRect, fillPaint);

        // Resets the paint for the shape pass: white with the OVERLAY blend, no shader or shadow.
        fillPaint.setShader(null);
        fillPaint.clearShadowLayer();
        fillPaint.setColor(bgColor);
        fillPaint.setXfermode(xfermode);
        clipPath.reset();

        // By Java precedence this picks the three-circle shape when action is non-zero and the
        // state is BEFORE_CONNECT, CONNECTING, USER_CAEL, or DISCONNECTING straight after
        // BEFORE_CONNECT or CONNECTING.
        if (action != 0 && (mState == STATE_BEFORE_CONNECT || mState == STATE_CONNECTING || (prevState == STATE_BEFORE_CONNECT || prevState == STATE_CONNECTING) && mState == STATE_DISCONNECTING || mState == STATE_UNCONNECTED_USER_CAEL)) {
            float radius;
            float x0 = 0;
            float x1 = 0;
            // sin(phase - π/2) + 1 rises from 0 to 2 and back over sweepDuration, so x0 swings
            // from 0 to (W/4 - R + r) and back. With W = 800, R = 100, r = 20 the peak is 120,
            // reached at elapsed 850, halfway through the left sweep; outside its window x0 stays
            // 0.
            if (rotateElapsed > sweepStart && rotateElapsed < sweepStart + sweepDuration)
                x0 = ((float) Math.sin((rotateElapsed - sweepStart) / sweepDuration * 2.0 * Math.PI - Math.PI / 2) + 1) * (getWidth() / 4 - circleRadius + circleRadiusSmall) / 2;
            // Same swing for the right circle, delayed by 400 ms; it ends exactly at rotatePeriod,
            // so both offsets are zero at each loop boundary.
            if (rotateElapsed > sweepOffset && rotateElapsed < sweepOffset + sweepDuration)
                x1 = ((float) Math.sin((rotateElapsed - sweepOffset) / sweepDuration * 2.0 * Math.PI - Math.PI / 2) + 1) * (getWidth() / 4 - circleRadius + circleRadiusSmall) / 2;
            alphaFactor = 1;
            // Shrink grows linearly until a circle is two small radii out. With r = 20 and x0 = 20
            // the cut is 20 / 20 / 2 × 0.119 = 0.0595; from x0 = 40 on it is the full 0.119.
            radius = 2 * circleRadiusSmall;
            if (x0 < radius)
                alphaFactor -= x0 / circleRadiusSmall / 2 * shrinkRatio;
            else
                alphaFactor -= shrinkRatio;
            if (x1 < radius)
                alphaFactor -= x1 / circleRadiusSmall / 2 * shrinkRatio;
            else
                alphaFactor -= shrinkRatio;

            // Total angle in degrees; rotationOffset carries the turn of earlier cycles.
            double angle = rotationOffset + rotateAngle;
            // Rotation runs only when both states are CONNECTING, or while cancelling or
            // completing straight out of CONNECTING; otherwise the circles stay on a horizontal
            // line.
            boolean isRotating = (mState == STATE_CONNECTING && mState == prevState) || ((mState == STATE_UNCONNECTED_USER_CAEL || mState == STATE_DISCONNECTING) && prevState == STATE_CONNECTING);
            if (!isRotating) {
                angle = 0;
            }
            float radiusInPixel = circleRadius * alphaFactor;
            double sin = Math.sin(angle * Math.PI / 180);
            double cos = Math.cos(angle * Math.PI / 180);
            float x0_center;
            float y0_center;
            float x1_center;
            float y1_center;
            // The small circles sit on opposite sides of the centre along the angle, at a distance
            // of the big radius minus one small radius plus their sweep offset.
            if (isRotating) {
                x0_center = getWidth() / 2 - (float) ((radiusInPixel - circleRadiusSmall + x0) * cos);
                y0_center = getHeight() / 2 - (float) ((radiusInPixel - circleRadiusSmall + x0) * sin);
                // The right circle travels two thirds as far; the reduced x1 also drives the right
                // bridge test below.
                x1 = x1 * 2 / 3;
                x1_center = getWidth() / 2 + (float) ((radiusInPixel - circleRadiusSmall + x1) * cos);
                y1_center = getHeight() / 2 + (float) ((radiusInPixel - circleRadiusSmall + x1) * sin);
            } else {
                x0_center = getWidth() / 2 - radiusInPixel + circleRadiusSmall - x0;
                y0_center = getHeight() / 2;
                x1_center = getWidth() / 2 + radiusInPixel - circleRadiusSmall + x1;
                y1_center = getHeight() / 2;
            }
            // A bridge is drawn only while the offset is between r and 3r; pec maps that span to
            // 0..1, e.g. r = 20 and x0 = 30 gives pec = 0.25.
            if (x0 > circleRadiusSmall && x0 < 3 * circleRadiusSmall) {
                float b0x, b0y, b1x, b1y, b2y, b2x;
                float pec = (x0 - circleRadiusSmall) / (2 * circleRadiusSmall);

                leftPath.reset();
                float arc0 = circleRadiusSmall * 0.7f * pec;//大圆圆心与小圆圆心连线上大小圆公共区域的中点到小圆与大圆的圆心连线的距离
                float arc0length = (float) Math.sqrt(circleRadiusSmall * circleRadiusSmall - arc0 * arc0);//公共弦的长度的一半
                // (cos, sin) points from the centre toward the right circle, and (sin, -cos) is
                // perpendicular to it, so the chord ends lie at ±arc0length along that
                // perpendicular.
                float centerLeft0x = (float) (x0_center + arc0 * cos);
                float centerLeft0y = (float) (y0_center + arc0 * sin);
                float arc1 = radiusInPixel - (circleRadiusSmall * 0.3f + circleRadiusSmall * 0.7f * pec);//大圆圆心与剪裁大圆圆心连线上与剪裁圆公共区域的中点到大圆圆心的距离
                // Half-chord of the big circle at distance arc1 from its centre; the square root
                // needs arc1 no larger than radiusInPixel.
                float arc1length = (float) Math.sqrt(radiusInPixel * radiusInPixel - arc1 * arc1);
                float centerX = (float) (getWidth() / 2 - arc1 * cos);
                float centerY = (float) (getHeight() / 2 - arc1 * sin);

                // Control points sit on either side of the midpoint between the two chord centres.
                // adjust shrinks from r at pec 0 to 0.2r at pec 1, narrowing the neck as the
                // circle pulls away; with r = 20 and pec = 0.25 it is 0.75 × 16 + 4 = 16.
                b0x = (centerLeft0x + centerX) / 2;
                b0y = (centerLeft0y + centerY) / 2;
                float adjust = (1 - pec) * (circleRadiusSmall * 0.8f) + circleRadiusSmall * 0.2f;
                b1x = (float) (b0x + adjust * sin);
                b1y = (float) (b0y - adjust * cos);
                b2x = (float) (b0x - adjust * sin);
                b2y = (float) (b0y + adjust * cos);
                // Curves from the small circle's chord end to the big circle's, crosses the big
                // chord, then curves back, giving a waisted shape that joins the two circles.
                leftPath.moveTo((float) (centerLeft0x + arc0length * sin), (float) (centerLeft0y - arc0length * cos));
                leftPath.quadTo(b1x, b1y, (float) (centerX + arc1length * sin), (float) (centerY - arc1length * cos));
                leftPath.lineTo((float) (centerX - arc1length * sin), (float) (centerY + arc1length * cos));
                leftPath.quadTo(b2x, b2y, (float) (centerLeft0x - arc0length * sin), (float) (centerLeft0y + arc0length * cos));
                leftPath.close();
                clipPath.addPath(leftPath);
            }

            if (x1 > circleRadiusSmall && x1 < 3 * circleRadiusSmall) {
                float b0x, b0y, b1x, b1y, b2x, b2y, centerX, centerY;
                float pec = (x1 - circleRadiusSmall) / (2 * circleRadiusSmall);
                rightPath.reset();
                float arc0 = circleRadiusSmall * 0.7f * pec;
                float arc0length = (float) Math.sqrt(circleRadiusSmall * circleRadiusSmall - arc0 * arc0);
                float centerLeft1x, centerLeft1y;
                // Mirror of the left bridge: the right circle lies in the +cos direction, so its
                // chord centre moves back toward the big circle by arc0.
                centerLeft1x = (float) (x1_center - arc0 * cos);
                centerLeft1y = (float) (y1_center - arc0 * sin);
                float startx1 = (float) (centerLeft1x + arc0length * sin);
                float starty1 = (float) (centerLeft1y - arc0length * cos);
                float endx1 = (float) (centerLeft1x - arc0length * sin);
                float endy1 = (float) (centerLeft1y + arc0length * cos);

                float arc1 = radiusInPixel - (circleRadiusSmall * 0.3f + circleRadiusSmall * 0.7f * pec);
                float arc1length = (float) Math.sqrt(radiusInPixel * radiusInPixel - arc1 * arc1);
                centerX = (float) (getWidth() / 2 + arc1 * cos);
                centerY = (float) (getHeight() / 2 + arc1 * sin);

                b0x = (centerLeft1x + centerX) / 2;
                b0y = (centerLeft1y + centerY) / 2;
                float adjust = (1 - pec) * (circleRadiusSmall * 0.8f) + circleRadiusSmall * 0.2f;
                b1x = (float) (b0x + adjust * sin);
                b1y = (float) (b0y - adjust * cos);
                b2x = (float) (b0x - adjust * sin);
                b2y = (float) (b0y + adjust * cos);
                redPaint.setColor(Color.BLUE);
                redPaint.setColor(Color.RED);
                // Traced from the big circle's chord end to the small one, the reverse of the left
                // path.
                rightPath.moveTo((float) (centerX + arc1length * sin), (float) (centerY - arc1length * cos));
                rightPath.quadTo(b1x, b1y, startx1, starty1);

                rightPath.lineTo(endx1, endy1);
                rightPath.quadTo(b2x, b2y, (float) (centerX - arc1length * sin), (float) (centerY + arc1length * cos));
                rightPath.close();
                clipPath.addPath(rightPath);
            }
            // All shapes are clockwise, so the WINDING fill below draws their overlap once as one
            // joined outline.
            clipPath.addCircle(x0_center, y0_center, circleRadiusSmall, Path.Direction.CW);
            clipPath.addCircle(x1_center, y1_center, circleRadiusSmall, Path.Direction.CW);
            clipPath.addCircle(getWidth() / 2, getHeight() / 2, radiusInPixel, Path.Direction.CW);
        } else if (action != 0 && (mState == STATE_DISCONNECTING || mState == STATE_UNCONNECTED_OVERTIME || prevState == STATE_UNCONNECTED_USER_CAEL && mState == STATE_CONNECTED || mState == STATE_DISCONNECTED_OVERAGE)) {
            clipPath.addCircle(getWidth() / 2, getHeight() / 2, circleRadius * alphaFactor, Path.Direction.CW);
        }
        clipPath.setFillType(Path.FillType.WINDING);
        // With neither branch taken the path is empty and only the bitmap shows.
        canvas.drawPath(clipPath, fillPaint);
        // The blend is cleared so the next frame's bitmap draws normally.
        fillPaint.setXfermode(null);
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), fillPaint);

        canvas.restoreToCount(saveLayer);
    }

    @Override
    public void onClick(View v) {
        // Each tap needs its ClickFilter to be set and to agree, plus the view to be visible; the
        // alpha checks keep taps on views faded to zero from counting.
        int id = v.getId();
        if (id == R.id.iv_setup_start_bg) {
            // Ignored while a connect run is already under way.
            if (action != ACTION_CONNECT) {
                if (connectListener != null && connectListener.isClickAllowed(v) && startBgView.getVisibility() == View.VISIBLE && startBgView.getAlpha() > 0f) {
                    actionStart();
                }
            }
        } else if (id == R.id.tv_setup_connect_cancel) {
            // From the connected state the disconnect filter decides; otherwise the cancel filter
            // does, and a repeat tap during a disconnect is ignored. Both paths end in
            // actionDisStart.
            if (mState == STATE_CONNECTED) {
                if (mState == STATE_CONNECTED && disconnectListener != null && disconnectListener.isClickAllowed(v) && tvCancel.getVisibility() == View.VISIBLE && tvCancel.getAlpha() > 0f) {
                    actionDisStart();
                }
            } else {
                if (action != ACTION_DISCONNECT) {
                    if (cancelListener != null && cancelListener.isClickAllowed(v) && tvCancel.getVisibility() == View.VISIBLE && tvCancel.getAlpha() > 0f) {
                        actionDisStart();
                    }
                }
            }
        } else if (id == R.id.img_setup_banner_close || id == R.id.tv_setup_banner_go) {
            EventBus.getDefault().post(new JsApiEventData("toMyFlow"));
        } else if (id == R.id.ll_setup_connect_name) {
        } else if (id == R.id.tv_setup_connect_dis) {
            // Uses the cancel filter and checks visibility but not alpha.
            if (cancelListener != null && cancelListener.isClickAllowed(v) && tvConnectDis.getVisibility() == View.VISIBLE) {
                actionDisStart();
            }
        }
    }

    private void init(Context context) {
        // Resources and strings are loaded through the application context.
        mContext = context.getApplicationContext();
        // All drawing, the blended shape included, goes through a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // Both radii are whole pixel sizes from dimension resources; onDraw's geometry is built on
        // them.
        circleRadius = mContext.getResources().getDimensionPixelSize(R.dimen.setup_connecting_circle_radius);
        circleRadiusSmall = mContext.getResources().getDimensionPixelSize(R.dimen.setup_connecting_circle_radius_small);
        progressFlowLength = mContext.getResources().getDimensionPixelSize(R.dimen.setup_progress_flow_lenth);
        bgColor = Color.WHITE;
        bitmapBg = getmBitmapBg();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setStrokeWidth(progressFlowLength);
        progressPaint.setColor(Color.WHITE);
        // Alpha 60 of 255 leaves the white stroke mostly transparent.
        progressPaint.setAlpha(60);

        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(1);
        redPaint.setColor(Color.RED);

        leftPath = new Path();
        rightPath = new Path();
        clipPath = new Path();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);

        initAnimators();
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap. Level 21 and below load it
     * through AppCompatDrawableManager, above 21 through Context.getDrawable. createBitmap throws
     * if the intrinsic width or height is not positive.
     */
    public Bitmap getmBitmapBg() {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > 21) {
            Drawable drawable = mContext.getDrawable(R.drawable.ic_bg_setupview_1);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            Drawable drawable = AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.ic_bg_setupview_1);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void initAnimators() {
        // Both fades last 350 ms and share one update and one end listener; fadeOut accelerates
        // from 1 to 0, fadeIn decelerates from 0 to 1.
        fadeOutAnimator = ValueAnimator.ofFloat(1, 0).setDuration(350);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeInAnimator = ValueAnimator.ofFloat(0, 1).setDuration(350);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        ValueAnimator.AnimatorUpdateListener fmAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width scales with the value; height stays 1 until the value drops below bgRatio,
                // which keeps the image from going taller than wide. With a 200 × 100 image,
                // bgRatio = 0.5: at 0.8 the scale is 0.8 × 1, at 0.25 it is 0.25 × 0.5.
                float scale = (float) animation.getAnimatedValue();
                startBgView.setScaleX(scale);
                startBgView.setScaleY(1);
                if (scale < bgRatio) {
                    startBgView.setScaleY(scale / bgRatio);
                }
                // In the last stretch the big circle grows in: with bgRatio 0.5, value 0.125 gives
                // alphaFactor 0.5 and value 0 gives 1.
                if (scale <= bgRatio / 2) {
                    alphaFactor = 1 - scale / (bgRatio / 2);
                    invalidate();
                }
                // The progress and cancel texts fade in as the image fades out.
                tvProgress.setAlpha(1 - scale);
                tvCancel.setAlpha(1 - scale);
            }
        };
        fadeOutAnimator.addUpdateListener(fmAnimatorUpdateListener);
        fadeInAnimator.addUpdateListener(fmAnimatorUpdateListener);

        Animator.AnimatorListener fadeAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts with texts transparent, rotation zeroed and the circle at size zero, so
                // the update listener builds them up from nothing.
                prepareConnectingView();
                invalidate();
                logState("animatorStartConnect onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If actionDisStart ran during the fade, action is no longer CONNECT and the view
                // goes back to unconnected instead of entering the loop.
                if (action == ACTION_CONNECT) {
                    alphaFactor = 1.0f;
                    viewBanner2.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvProgress.setAlpha(1.0f);
                    tvCancel.setAlpha(1.0f);
                    invalidate();
                    // Sets BEFORE_CONNECT before the loop starts, so onDraw switches from the
                    // single circle to the three-circle shape.
                    setState(STATE_BEFORE_CONNECT);
                    connectingAnimator.start();
                } else {
                    action = 0;
                    resetUnConnect();
                }
                logState("animatorStartConnect onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        fadeOutAnimator.addListener(fadeAnimatorListener);
        fadeInAnimator.addListener(fadeAnimatorListener);

        // Linear 0 to 1 over rotatePeriod, repeating until paused; state moves happen in its
        // repeat handler, at the boundary where both small circles are back inside.
        connectingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(rotatePeriod);
        connectingAnimator.setInterpolator(new LinearInterpolator());
        connectingAnimator.setRepeatMode(ValueAnimator.RESTART);
        connectingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        connectingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvProgress.setAlpha(1.0f);
                tvCancel.setAlpha(1.0f);
                tvProgress.setVisibility(View.VISIBLE);
                viewBanner2.setVisibility(View.VISIBLE);
                // The cancel text is shown only for connecting; during the loop that follows a
                // disconnect it stays hidden.
                if (action == ACTION_CONNECT) {
                    tvCancel.setVisibility(View.VISIBLE);
                }
                logState("animatorConnecting onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logState("animatorConnecting onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Banks this cycle's turn, about 180 degrees, so the next cycle goes on from where
                // this one ended.
                rotationOffset = rotationOffset + rotateAngle;
                if (action == ACTION_CONNECT) {
                    // The first boundary after startRotate zeroes the angle and sets prevState to
                    // CONNECTING, which switches isRotating on; rotation begins from angle 0 at a
                    // cycle start.
                    if (mState == STATE_CONNECTING && prevState != STATE_CONNECTING) {
                        rotationOffset = 0;
                        rotateAngle = 0;
                        prevState = mState;
                    } else if (mState == STATE_UNCONNECTED_USER_CAEL) {
                        setState(STATE_CONNECTED);
                        connectingAnimator.pause();
                        connectingAnimator.setCurrentPlayTime(0);
                        connectedAnimator.start();
                    }
                }
                logState("animatorConnecting onAnimationRepeat");
            }
        });
        connectingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One value drives both the turn (0 to 180 degrees) and the elapsed time (0 to
                // 2000 ms) that onDraw uses for the sweeps.
                float f = (float) connectingAnimator.getAnimatedValue();
                rotateAngle = 180 * f;
                rotateElapsed = rotatePeriod * f;
                invalidate();
            }
        });

        // Both last 800 ms and share one update listener; disconnect runs the values backwards, so
        // its steps happen in reverse order.
        connectedAnimator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        disconnectAnimator = ValueAnimator.ofFloat(1, 0).setDuration(800);
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Below 0.375 the circle and progress text fade: v = 0.1875 gives alphaFactor 0.5.
                // Above it the name and flow views fade in: v = 0.6875 gives fraction (0.6875 -
                // 0.375) / 0.625 = 0.5. Going backwards, disconnect first fades those views out
                // and then brings the circle back.
                if (v < connectStepCount / 8f) {
                    alphaFactor = 1 - v / (connectStepCount / 8f);
                    connectedFraction = 0.0f;
                    invalidate();

                    tvProgress.setAlpha(alphaFactor);
                    // The cancel text is faded only on the connect run; on disconnect it was
                    // already hidden by actionDisStart.
                    if (action == ACTION_CONNECT) {
                        tvCancel.setAlpha(alphaFactor);
                    }
                } else {
                    alphaFactor = 0;
                    float fraction = (v - connectStepCount / 8f) / (1 - connectStepCount / 8f);
                    connectedFraction = fraction;

                    llConnectName.setAlpha(fraction);
                    tvFlow.setAlpha(fraction);
                    llFlow.setAlpha(fraction);
                    invalidate();
                }
            }
        };
        connectedAnimator.addUpdateListener(animatorUpdateListener);
        connectedAnimator.setInterpolator(new LinearInterpolator());
        disconnectAnimator.addUpdateListener(animatorUpdateListener);
        disconnectAnimator.setInterpolator(new LinearInterpolator());
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Connect shows the name and flow views at zero alpha; disconnect sets up the
                // progress text and zero-size circle that the second half of the reverse run
                // brings back.
                if (action == ACTION_CONNECT) {//connected animation view
                    prepareConnectedView();
                } else if (action == ACTION_DISCONNECT) {// disconnected animation view
                    prepareConnectingView();
                }
                logState("animatorConnectCompleted onAnimationStart " + " CloudSimState " + action);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a disconnect the view goes back into the connecting loop at
                // BEFORE_CONNECT, with action still DISCONNECT, so the repeat handler does not
                // move the state on until a reset runs.
                if (action == ACTION_DISCONNECT) {
                    llConnectName.setVisibility(View.INVISIBLE);
                    tvFlow.setVisibility(View.INVISIBLE);
                    llFlow.setVisibility(View.INVISIBLE);
                    setState(STATE_BEFORE_CONNECT);
                    connectingAnimator.start();
                } else {
                    // Reached after the repeat handler set STATE_CONNECTED. The state is stepped
                    // back first so resetConnected applies the connected layout.
                    mState = STATE_UNCONNECTED_USER_CAEL;
                    resetConnected();
                    prevState = mState;
                    action = 0;
                }
                logState("animatorConnectCompleted onAnimationEnd " + " CloudSimState   " + action);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        connectedAnimator.addListener(animatorListener);
        disconnectAnimator.addListener(animatorListener);
    }

    private void prepareConnectingView() {
        // Shows the progress text and banner at zero alpha and zeroes the rotation and circle
        // size; callers and animators then raise the alpha.
        AppLogger.traceMsg("prepareConnectingView mAction = " + action + "--mState" + mState);
        tvProgress.setVisibility(View.VISIBLE);
        viewBanner2.setVisibility(View.VISIBLE);
        if (action == ACTION_CONNECT) {
            tvCancel.setVisibility(View.VISIBLE);
        }

        tvProgress.setAlpha(0);
        tvCancel.setAlpha(0);
        rotationOffset = 0;
        rotateAngle = 0;
        alphaFactor = 0f;
    }

    private void prepareConnectedView() {
        // Makes the connected views visible but transparent so connectedAnimator can fade them in.
        AppLogger.traceMsg("prepareConnectedView mAction = " + action + "--mState" + mState);
        llConnectName.setVisibility(View.VISIBLE);
        tvFlow.setVisibility(View.VISIBLE);
        llFlow.setVisibility(View.VISIBLE);
        llConnectName.setAlpha(0);
        tvFlow.setAlpha(0);
        llFlow.setAlpha(0);
    }

    private void setState(int state) {
        AppLogger.traceMsgWithTag(TAEG, "setState mAction = " + action + "--mState" + mState + " state =" + state);
        // prevState changes only on a real change, so setting the same state twice keeps the
        // earlier pair. Callers that need the pair equal assign prevState themselves after this
        // call.
        if (state != mState) {
            prevState = mState;
            mState = state;
        }
    }

    public void actionStart() {
        AppLogger.traceMsg("actionStart mAction = " + action + "--mState" + mState);
        // Posted on every call, even when a connect is already under way.
        EventBus.getDefault().post(new JsApiEventData("appStartCard", 8));
        if (action != ACTION_CONNECT) {
            action = ACTION_CONNECT;
            // The fade animation runs only from the unconnected state; from any other state this
            // call only sets action.
            if (mState == STATE_UNCONNECT) {
                resetUnConnect();
                // resetUnConnect clears action to 0, so it is set again here.
                action = ACTION_CONNECT;
                setState(STATE_UNCONNECTED_OVERTIME);
                // Progress 1 resets the once-only tip and sets the first progress text.
                setProgress(1);
                MtaTracker.trackEvent(mContext, "event104", "正在连接的展现");
                setBeforeConnectNameVisibility(View.GONE);
                fadeOutAnimator.start();
            }
            logState("actionStart");
        }
    }

    public void actionDisStart() {
        AppLogger.traceMsg("actionDisStart mAction = " + action + "--mState" + mState);
        // Ignored when unconnected, when the connect is already completing, or while a disconnect
        // is under way.
        if (mState != STATE_UNCONNECTED_USER_CAEL && mState != STATE_UNCONNECT && action != ACTION_DISCONNECT) {
            action = ACTION_DISCONNECT;
            // For example, lastProgress 10 gives reason 3 and lastProgress 3 gives reason 2.
            disconnectReason = lastProgress > 4 ? 3 : 2;

            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText(R.string.home_cloudsim_closing_process);
            tvCancel.setVisibility(View.INVISIBLE);
            tvConnectDis.setVisibility(View.INVISIBLE);
            connectSucView.setVisibility(View.INVISIBLE);
            if (mState == STATE_CONNECTED) {
                // action is already DISCONNECT here, so resetConnected returns at its guard and
                // the connected layout stays for disconnectAnimator to fade out.
                resetConnected();
                action = ACTION_DISCONNECT;
                setState(STATE_DISCONNECTED_OVERAGE);
                // From other states no animator is started here; an ongoing fade sees the new
                // action at its end and resets the view.
                disconnectAnimator.start();
            }
            logState("actionDisStart");
        }
    }

    public void startRotate() {
        AppLogger.traceMsg("startRotate mAction = " + action + "--mState" + mState);
        // Only moves BEFORE_CONNECT to CONNECTING; the visible turn starts at the next loop
        // repeat.
        if (action == ACTION_CONNECT) {
            if (mState == STATE_BEFORE_CONNECT && mState != STATE_CONNECTING) {
                setState(STATE_CONNECTING);
                logState("startRotate");
            }
        }
    }

    public void completeConnect() {
        AppLogger.traceMsg("completeContect mAction = " + action + "--mState" + mState);
        // Only marks the connect as completing; the connected animation starts at the next loop
        // repeat, once the small circles are back inside.
        if (action == ACTION_CONNECT) {
            if (mState == STATE_BEFORE_CONNECT || mState == STATE_CONNECTING) {
                if (mState != STATE_UNCONNECTED_USER_CAEL) {
                    setState(STATE_UNCONNECTED_USER_CAEL);
                    logState("completeContect");
                }
            }
        }
    }

    public void resetUnConnect() {
        AppLogger.infoMsg("resetUnConnect mAction = " + action + "--mState" + mState);
        // Stops and rewinds every animator, then sets UNCONNECT and syncs prevState so no later
        // repeat acts on an old pair.
        cancelAnimators();
        setState(STATE_UNCONNECT);

        prevState = mState;
        action = 0;
        setBeforeConnectNameVisibility(View.VISIBLE);

        alphaFactor = 0f;
        connectedFraction = 0;
        // Restores the start image to full size, undoing the fade's scale.
        startBgView.setScaleX(1f);
        startBgView.setScaleY(1f);
        // The start button shows its word again
        tvProgress.setText(R.string.home_ui_connect);
        tvProgress.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.INVISIBLE);
        viewBanner2.setVisibility(View.INVISIBLE);
        tvProgress.setAlpha(1f);
        tvCancel.setAlpha(0f);
        llConnectName.setVisibility(View.INVISIBLE);
        tvFlow.setVisibility(View.INVISIBLE);
        llFlow.setVisibility(View.INVISIBLE);
        tvConnectDis.setVisibility(View.INVISIBLE);
        connectSucView.setVisibility(View.INVISIBLE);
        // Posts the banner tips event each time the view is reset to unconnected.
        EventBus.getDefault().post(new JsApiEventData("setBannerTips"));

        invalidate();
        logState("resetUnConnect");
    }

    public void resetConnected() {
        AppLogger.infoMsgWithTag(TAEG, "resetConnected mAction = " + action + "--mState" + mState + "  " + prevState);
        // Does nothing when already connected or while disconnecting; connectedAnimator's end
        // listener moves the state back before calling this for that reason.
        if (STATE_CONNECTED == mState || action == ACTION_DISCONNECT) {
            return;
        }
        cancelAnimators();
        setState(STATE_CONNECTED);

        prevState = mState;
        action = 0;
        setBeforeConnectNameVisibility(View.GONE);

        alphaFactor = 0;
        connectedFraction = 1;
        llConnectName.setVisibility(View.VISIBLE);
        tvFlow.setVisibility(View.VISIBLE);
        llFlow.setVisibility(View.VISIBLE);
        llConnectName.setAlpha(1f);
        tvFlow.setAlpha(1f);
        llFlow.setAlpha(1f);
        tvProgress.setVisibility(View.INVISIBLE);
        viewBanner2.setVisibility(View.INVISIBLE);
        connectSucView.setVisibility(View.VISIBLE);
        tvConnectDis.setVisibility(View.VISIBLE);
        tvProgress.setAlpha(0f);
        tvConnectDis.setAlpha(1f);
        // Jumps to the finished connected layout with no animation, start image scaled to nothing
        // and circle at size zero.
        startBgView.setScaleX(0f);
        startBgView.setScaleY(0f);

        invalidate();
        // Posted on every run past the guard, including the end of a connect animation.
        EventBus.getDefault().post(new JsApiEventData("appCardOnLine", 8));
        logState("resetConnected");
    }

    /**
     * Enters the connecting loop at BEFORE_CONNECT with no fade; prevState is synced, so the
     * circles sweep without turning until startRotate and the next repeat.
     */
    public void resetAndStartLinearAnimator() {
        AppLogger.traceMsg("resetAndStartLinearAnimator mAction = " + action + "--mState" + mState);
        cancelAnimators();
        setState(STATE_BEFORE_CONNECT);
        prevState = mState;
        action = ACTION_CONNECT;

        setBeforeConnectNameVisibility(View.GONE);

        alphaFactor = 0.0f;
        connectedFraction = 0;
        llConnectName.setVisibility(View.INVISIBLE);
        tvFlow.setVisibility(View.INVISIBLE);
        llFlow.setVisibility(View.INVISIBLE);
        llConnectName.setAlpha(0f);
        tvFlow.setAlpha(0f);
        llFlow.setAlpha(0f);
        tvProgress.setVisibility(View.VISIBLE);
        viewBanner2.setVisibility(View.VISIBLE);
        connectSucView.setVisibility(View.INVISIBLE);
        tvConnectDis.setVisibility(View.INVISIBLE);
        tvProgress.setAlpha(1f);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(R.string.cancel);
        tvCancel.setAlpha(1f);
        startBgView.setScaleX(0f);
        startBgView.setScaleY(0f);

        invalidate();
        logState("resetAndStartLinearAnimator");
        connectingAnimator.start();
    }

    /**
     * Like resetAndStartLinearAnimator but already in CONNECTING with prevState synced, so
     * isRotating holds from the first frame and the repeat handler does not zero the angle.
     */
    public void resetAndStartRotateAnimator() {
        cancelAnimators();
        setState(STATE_CONNECTING);
        setBeforeConnectNameVisibility(View.GONE);
        prevState = mState;
        action = ACTION_CONNECT;

        alphaFactor = 0;
        connectedFraction = 0;
        llConnectName.setVisibility(View.INVISIBLE);
        tvFlow.setVisibility(View.INVISIBLE);
        llFlow.setVisibility(View.INVISIBLE);
        llConnectName.setAlpha(0f);
        tvFlow.setAlpha(0f);
        llFlow.setAlpha(0f);
        tvProgress.setVisibility(View.VISIBLE);
        viewBanner2.setVisibility(View.VISIBLE);
        tvConnectDis.setVisibility(View.INVISIBLE);
        connectSucView.setVisibility(View.INVISIBLE);
        tvProgress.setAlpha(1f);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(R.string.cancel);
        tvCancel.setAlpha(1f);
        startBgView.setScaleX(0f);
        startBgView.setScaleY(0f);

        invalidate();
        logState("resetAndStartRotateAnimator");
        connectingAnimator.start();
    }

    /**
     * Pauses and rewinds each animator instead of cancelling it, so the end listeners that change
     * state are not run.
     */
    private void cancelAnimators() {
        disconnectAnimator.pause();
        disconnectAnimator.setStartDelay(0);
        disconnectAnimator.setCurrentPlayTime(0);
        connectedAnimator.pause();
        connectedAnimator.setCurrentPlayTime(0);
        connectingAnimator.pause();
        connectingAnimator.setCurrentPlayTime(0);
        fadeOutAnimator.pause();
        fadeOutAnimator.setCurrentPlayTime(0);
        fadeInAnimator.pause();
        fadeInAnimator.setCurrentPlayTime(0);
    }

    /**
     * With no filter set the matching tap in onClick is ignored.
     */
    public void setConnectButtonOnclickListener(ClickFilter listener) {
        connectListener = listener;
    }

    public void setCancelConnectButtonOnclickListener(ClickFilter listener) {
        cancelListener = listener;
    }

    public void setDisconnectButtonOnclickListener(ClickFilter listener) {
        disconnectListener = listener;
    }

    public void setProgress(int value) {
        // Zero and negative values still update the text but leave lastProgress as it was.
        if (value > 0) {
            lastProgress = value;
        }

        // 重新开始计数
        if (value == 1) {
            tipShown = 0;
        }
        if (value == 65 && tipShown == 0) {  // 控制提醒只发送一次
            tipShown = 1;
            // The device tip is posted only when DeviceSupport reports the model as unsupported.
            if (!DeviceSupport.isSupportModelVersion()) {
                EventBus.getDefault().post(new JsApiEventData(ResourceUtil.getString(R.string.rom_is_old), 7));
            }
        }

        processTips(value);
    }

    private void processTips(int value){
        AppLogger.infoMsg("start processTips");
        AppLogger.infoMsg("processTips_progress:" + value);

        String str;
        // Bands are 1000, 1–34, 35–64, 65–74, 75–99 and 100. Zero, negatives and any other
        // value get the default text.
        if(1000 == value) {
            str = mContext.getString(R.string.home_user_recover_line);
        } else if((0<value) & value<35){
            str = mContext.getString(R.string.tips_connect_percent_1_34, value);
        } else if (35<=value && value<65){
            str = mContext.getString(R.string.tips_connect_percent_35_64, value);
        } else if (65<=value && value<75){
            str = mContext.getString(R.string.tips_connect_percent_65_74, value);
        } else if (75 <= value && value <= 99){
            str = mContext.getString(R.string.tips_connect_percent_75_99, value);
        } else if (100 == value){
            str = mContext.getString(R.string.tips_connect_percent_100);
        } else {
            str = mContext.getString(R.string.home_cloudsim_starting_process3);
        }
        // Replaces the same label that resetUnConnect sets to the connect word and actionDisStart
        // sets to the closing text.
        tvProgress.setText(str);

        AppLogger.infoMsg("end processTips");
    }

    public void setName(String name) {
        // The same name fills both the connected name and the banner tip.
        tvConnectName.setText(name);
        tvBannerTips.setText(name);
    }

    public void setBeforeConnectName(String name) {
        // Also makes the banner tip visible.
        setBannerPackageName(name);
    }

    public void setBeforeConnectNameVisibility(int visibility) {
        AppLogger.traceMsg("setBeforeConnectNameVisibility " + visibility);
    }

    public String getName() {
        return tvConnectName.getText().toString();
    }

    public void setFlowTexts(String f0, String f1, String f2) {
        // Sets all three texts and applies the cached number typeface to each on every call.
        tvFlow.setText(f0);
        tvFlow2.setText(f1);
        tvFlow3.setText(f2);
        tvFlow.setTypeface(FontCache.getHomeNumberTypeface());
        tvFlow2.setTypeface(FontCache.getHomeNumberTypeface());
        tvFlow3.setTypeface(FontCache.getHomeNumberTypeface());
    }

    public void setFlowProgress(float value) {
        flowProgress = value;
        invalidate();
    }

    public void setBannerPackageName(String name) {
        tvBannerTips.setText(name);
        tvBannerTips.setVisibility(View.VISIBLE);
    }

    public int getState() {
        // Returns one of the private STATE_ values, 0 to 7.
        return mState;
    }

    public int getAction() {
        return action;
    }

    private void logState(String prefix) {
        if(debug){
            // Logs state, action and the progress and cancel texts' visibility and alpha.
            AppLogger.infoMsgWithTag(TAEG,
                    prefix + "--state" + mState
                            + " action:" + action
                            + " tvProgress:" + tvProgress.getVisibility() + "-" + tvProgress.getAlpha()
                            + " tvCancel:" + tvCancel.getVisibility() + "-" + tvCancel.getAlpha());
        }
    }

    public void setBtnEnable(boolean b) {
        // Enabling also resets to unconnected; disabling removes the start image from layout,
        // which blocks its tap through onClick's visibility check.
        if (b) {
            resetUnConnect();
            startBgView.setVisibility(View.VISIBLE);
        } else {
            startBgView.setVisibility(View.GONE);
        }
        startBgView.setEnabled(b);
    }

    /**
     * onClick asks this before acting; returning false drops the tap.
     */
    public interface ClickFilter {
        boolean isClickAllowed(View v);
    }

    public void close() {
        // Stops the animators and recycles the bitmap; onDraw renders a new one if the view is
        // drawn again.
        cancelAnimators();
        clearAnimation();
        if (bitmapBg != null) {
            bitmapBg.recycle();
            bitmapBg = null;
            System.gc();
        }
    }

    /**
     * Writes the text straight to the time label.
     */
    public void setLessTime(String time) {
        tvTime.setText(time);
    }
}
