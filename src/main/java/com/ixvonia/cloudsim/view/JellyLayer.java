/*
 * Holds the parameters of one jelly layer and turns them into two values when it is built.
 * curCircleAngle is the start time mapped onto a full turn in radians. curLenthPercent is a tail
 * length that rises from 0 to 1 over the first half of aniCircleLenthTime and falls back to 0 over
 * the second half, shaped by the chosen easing. applyScale must be called separately to turn the
 * length percentages into absolute lengths.
 */
package com.ixvonia.cloudsim.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class JellyLayer {
    //起始圆角角度: 值域(0~circleTime)
    public int startCircleTime;
    //一个完整圆角所需的时间 ,数值自定义,值要大于0
    public int circleTime;
    //计算后 当前圆角角度 ，值域(0,2pi)
    public float curCircleAngle;
    //单个圆角 的最大拉伸长度百分比,值域(0.0 ~ 1.0]
    private float maxJellyLenthPercent;
    //单个圆角 的最大拉伸长度,根据 scale 和 maxJellyLenthPercent 计算得到
    public float maxJellyLenth;
    //单个圆角 的最小拉伸长度百分比，值域[0.0 ,1.0)
    private float minJellyLenthPercent;
    //单个圆角 的最小拉伸长度 ,根据 scale 和 minJellyLenthPercent 计算得到
    public float minJellyLenth;
    //圆角的 拖尾长度时间，不能小于 aniCircleLenthTime
    public long circleLenthTime;
    //一个完整拖尾动画（伸长再回缩）所需的时间
    public long aniCircleLenthTime;
    /**
     * Position within the tail animation; only the constructor reads it, through
     * updateLenthPercent.
     */
    private long startLenthTime = 0;
    //计算后，当前拖尾百分比，值域(0,1]
    public float curLenthPercent = 0.0f;
    public int alpha;

    /**
     * Shared by every layer through getInterpolator rather than created for each layer.
     */
    public static LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private Interpolator interpolator;

    public enum Easing {
        linear,
        accelerate,
        decelerate
    }

    /**
     * @param startCircleTime 圆角初始角度 [0,circleTime]
     * @param circleTime 一个完整圆角所需时间
     * @param maxJellyLenthPercent 圆角拖尾的最大长度百分比
     * @param minJellyLenthPercent 圆角拖尾的最小长度百分比
     * @param circleLenthTime 圆角的拖尾长度时间，不能小于 aniCircleLenthTime
     * @param aniCircleLenthTime 一个完整拖尾动画（伸长再回缩）所需的时间
     * @param startLenthTime 拖尾的初始时间
     * @param alpha 拖尾的透明度
     * @param easing 拖尾的属性 ： 1.匀速 2.加速 3.减速
     */
    public JellyLayer(int startCircleTime, int circleTime,
                      float maxJellyLenthPercent,
                      float minJellyLenthPercent,
                      long circleLenthTime,
                      long aniCircleLenthTime,
                      long startLenthTime,
                      int alpha,
                      Easing easing) {
        // Rejects a tail animation longer than the tail time; equal values are accepted.
        if (aniCircleLenthTime > circleLenthTime) {
            throw new IllegalArgumentException("aniCircleTime need greater than circleTime");
        }
        this.startCircleTime = startCircleTime;
        this.circleTime = circleTime;
        this.maxJellyLenthPercent = maxJellyLenthPercent;
        this.minJellyLenthPercent = minJellyLenthPercent;
        this.circleLenthTime = circleLenthTime;
        this.aniCircleLenthTime = aniCircleLenthTime;
        this.startLenthTime = startLenthTime;
        this.alpha = alpha;
        // The interpolator is set before the two updates below because updateLenthPercent uses it.
        this.interpolator = getInterpolator(easing);
        //初始化圆角角度
        updateCircleAngle();
        //初始化拖尾百分比
        updateLenthPercent();
    }

    /**
     * maxJellyLenth and minJellyLenth stay 0 until this runs; percents 0.8 and 0.2 with scale 200
     * give 160 and 40, and calling it again recomputes both from the stored percents.
     */
    public void applyScale(float scale) {
        maxJellyLenth = maxJellyLenthPercent * scale;
        minJellyLenth = minJellyLenthPercent * scale;
    }

    /**
     * The half-period h is aniCircleLenthTime / 2 in long arithmetic; up to h the eased fraction
     * t/h grows to 1, up to the full period the value is 1 minus the eased fraction (t - h)/h, and
     * later times give 0. With 1000 and linear easing, 250 gives 0.5, 500 gives 1, 750 gives 0.5
     * and 1000 gives 0.
     */
    private void updateLenthPercent() {
        if (startLenthTime <= aniCircleLenthTime / 2) {
            curLenthPercent = interpolator.getInterpolation((float) startLenthTime / (aniCircleLenthTime / 2));
        } else if (startLenthTime <= aniCircleLenthTime) {
            curLenthPercent = 1.0f - interpolator.getInterpolation((float) (1f - ((aniCircleLenthTime - startLenthTime) / (float) (aniCircleLenthTime / 2))));
        } else {
            curLenthPercent = 0.0f;
        }
    }


    /**
     * The float cast avoids integer division, so 25 of 100 gives 0.25 * 2π = π/2; only the
     * constructor calls this, so later changes to startCircleTime or circleTime do not refresh
     * curCircleAngle.
     */
    private void updateCircleAngle() {
        curCircleAngle = (float) ((float) startCircleTime / circleTime * 2 * Math.PI);
    }

    /**
     * Null or linear easing falls through to the linear interpolator; accelerate eases as t
     * squared and decelerate as 1 - (1 - t) squared, with the default factor.
     */
    public Interpolator getInterpolator(Easing easing) {
        if (easing == Easing.accelerate) {
            return accelerateInterpolator;
        } else if (easing == Easing.decelerate) {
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
                ", curCircleAngel=" + curCircleAngle +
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
