/*
 * Holds the timing state for one animated layer: an angle that cycles over circleTime, and a
 * length percentage that rises and falls during aniCircleLenthTime inside a longer circleLenthTime
 * period. The constructor checks the periods, picks an interpolator and computes the starting
 * angle and percentage. init() turns the max and min length fractions into lengths for a given
 * maximum. Each addTime() call advances both clocks by one 30 ms frame, wraps them, and recomputes
 * both values.
 */
package com.ixvonia.cloudsim.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Layer {
    /**
     * Interpolators are stateless, so these single instances are shared by every layer.
     */
    public static LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Milliseconds that each addTime call adds to both clocks.
     */
    public static final int FRAME_TIME = 30;
    public int startCircleTime;
    public int circleTime;
    public float curCircleAngel;

    private float maxJellyLenthPercent;
    public float maxJellyLenth;
    private float minJellyLenthPercent;
    public float minJellyLenth;

    public long circleLenthTime;
    public long aniCircleLenthTime;
    private long startLenthTime = 0;
    public float curLenthPercent = 0.0f;

    public int alpha;

    private Interpolator interpolator;

    public Layer(int startCircleTime, int circleTime, float maxJellyLenthPercent, float minJellyLenthPercent,
                 long circleLenthTime, long aniCircleLenthTime, long starLenthTime, int alpha, LayerInterpolator layerInterpolator) {
        // The animated span must fit inside the full length cycle, because initCurLenthPercent
        // treats the remainder of the cycle as a rest phase.
        if (aniCircleLenthTime > circleLenthTime) {
            throw new IllegalArgumentException("aniCircleTime need greater than circleTime");
        }
        this.startCircleTime = startCircleTime;
        this.circleTime = circleTime;
        this.maxJellyLenthPercent = maxJellyLenthPercent;
        this.minJellyLenthPercent = minJellyLenthPercent;
        this.circleLenthTime = circleLenthTime;
        this.aniCircleLenthTime = aniCircleLenthTime;
        this.startLenthTime = starLenthTime;
        this.alpha = alpha;
        this.interpolator = getInterpolator(layerInterpolator);
        initCurCircleAngel();
        initCurLenthPercent();
    }

    public void init(float maxColorLayerLenth) {
        // For example, a fraction of 0.5 with a max of 200 gives 100.
        maxJellyLenth = maxJellyLenthPercent * maxColorLayerLenth;

        minJellyLenth = minJellyLenthPercent * maxColorLayerLenth;
    }

    public void addTime(boolean iscw) {
        startLenthTime += FRAME_TIME;
        // Wraps with carry. With circleLenthTime 1000, a time of 990 becomes 1020 and then 20. A
        // time equal to the period is kept, because the test is strict.
        if (startLenthTime > circleLenthTime) {
            startLenthTime = startLenthTime - circleLenthTime;
        }
        initCurLenthPercent();
        // Clockwise moves the angle clock forward. Otherwise it moves back and wraps below 0 by
        // adding circleTime.
        if (iscw) {
            startCircleTime += FRAME_TIME;
            if (startCircleTime > circleTime) {
                startCircleTime = startCircleTime - circleTime;
            }
        } else {
            startCircleTime -= FRAME_TIME;
            if (startCircleTime < 0) {
                startCircleTime = startCircleTime + circleTime;
            }
        }
        initCurCircleAngel();
    }


    private void initCurLenthPercent() {
        // aniCircleLenthTime / 2 is long division. With a span of 600 the half is 300, so a time
        // of 150 gives an input of 0.5, and a linear interpolator returns 0.5.
        if (startLenthTime <= aniCircleLenthTime / 2) {
            curLenthPercent = interpolator.getInterpolation(((float) (startLenthTime)) / (aniCircleLenthTime / 2));
        } else if (startLenthTime <= aniCircleLenthTime) {
            // This is the falling half. At time 450, (600 - 450) / 300 = 0.5, so the input is 0.5
            // and the result is 1 - 0.5 = 0.5. At 600 the result is 0. Past the span it stays 0.
            curLenthPercent = 1 - interpolator.getInterpolation(1 - (float) (aniCircleLenthTime - startLenthTime) / (aniCircleLenthTime / 2));
        } else {
            curLenthPercent = 0.0f;
        }
    }

    private void initCurCircleAngel() {
        // Time fraction to radians: 250 / 1000 = 0.25, and 0.25 × 2π = π/2.
        this.curCircleAngel = (float) (((float) startCircleTime / circleTime) * 2 * Math.PI);
    }

    public enum LayerInterpolator {
        linear,
        accelerate,
        decelerate
    }

    /**
     * Any other value, including null, falls back to linear.
     */
    public Interpolator getInterpolator(LayerInterpolator layerInterpolator) {
        if (layerInterpolator == LayerInterpolator.accelerate) {
            return accelerateInterpolator;
        } else if (layerInterpolator == LayerInterpolator.decelerate) {
            return decelerateInterpolator;
        } else {
            return linearInterpolator;
        }
    }

    @Override
    public String toString() {
        return "Layer{" +
                "startCircleTime=" + startCircleTime +
                ", circleTime=" + circleTime +
                ", curCircleAngel=" + curCircleAngel +
                ", maxJellyLenthPercent=" + maxJellyLenthPercent +
                ", maxJellyLenth=" + maxJellyLenth +
                ", minJellyLenthPercent=" + minJellyLenthPercent +
                ", minJellyLenth=" + minJellyLenth +
                ", circleLenthTime=" + circleLenthTime +
                ", aniCircleLenthTime=" + aniCircleLenthTime +
                ", startLenthTime=" + startLenthTime +
                ", curLenthPercent=" + curLenthPercent +
                ", interpolator=" + interpolator +
                '}';
    }
}
