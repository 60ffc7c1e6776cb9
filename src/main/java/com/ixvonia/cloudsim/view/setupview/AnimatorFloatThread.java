/*
 * A background thread that steps a float from startValue to endValue in 20 ms frames. Each frame
 * it posts the interpolated value to the listener through mView.post and invalidates the view's
 * surface. Set the duration, interpolator, listener and repeat flag before start(), which resets
 * the clock and the pause flag. With repeat on, the elapsed time wraps and a repeat callback
 * follows. Otherwise the loop ends after the duration. A loop stopped by pause() also posts the
 * end value and onAnimationEnd.
 */
package com.ixvonia.cloudsim.view.setupview;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 自定义动画float值控制线程
 */
public class AnimatorFloatThread extends Thread {
    private BackgroundAnimatorView mView = null;
    private long mUnscaledDuration = 300; //表示当前要执行的动画的时长
    private final int FRAME_DUR = 20;
    private long curDuration = 0;
    private float startValue;
    private float endValue;
    private TimeInterpolator mInterpolator = new LinearInterpolator(); //插值器 默认为系统自带的线性插值器
    private AnimatorFloatListener mListener = null; //状态 监听器
    private boolean repeat = false;
    /**
     * Volatile because pause() is called from a thread other than the one running the loop.
     */
    private volatile boolean isPause = false;

    public AnimatorFloatThread(BackgroundAnimatorView view, float startValue, float endValue) {
        this.mView = view;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void run() {
        super.run();
        if (mListener != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAnimationStart();
                    mListener.onAnimationUpdate(startValue);
                }
            });
            mView.invalidateSurface();
        }
        boolean firstRepeat = true;
        // The test uses <=, so a frame is also produced at exactly the duration. A 300 ms run
        // yields frames at 0, 20, …, 300, which is 16 updates.
        while ((curDuration <= mUnscaledDuration) && !isPause) {// 判断当前已经循环的时间是否为动画的总时长
            if (mListener != null) {
                // firstRepeat is false only right after a wrap. Resetting it gives one repeat
                // callback per wrap.
                if (!firstRepeat) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAnimationRepeat();
                        }
                    });
                    firstRepeat = true;
                }
            }
            if (mListener != null) {
                // A duration of 0 is treated as already complete.
                float value_off = mUnscaledDuration == 0 ? 1f : (float) curDuration / (float) mUnscaledDuration;
                value_off = mInterpolator.getInterpolation(value_off);// 获取经过插值器处理后的进度
                // For example, start 0, end 100 and a linear progress of 0.25 give 25. The value
                // is captured as final because the posted runnable runs later.
                final float value = startValue + (endValue - startValue) * value_off;
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAnimationUpdate(value);
                    }
                });
            }

            mView.invalidateSurface();

            try {
                // Elapsed time advances by FRAME_DUR whatever the real sleep was. An interrupt is
                // printed, and the loop goes on.
                Thread.sleep(FRAME_DUR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            curDuration += FRAME_DUR;

            if (repeat) {
                // The overshoot is carried into the next cycle: with 300 ms, 320 becomes 20.
                if (curDuration > mUnscaledDuration) {
                    curDuration = curDuration - mUnscaledDuration;
                    firstRepeat = false;
                }
            }
        }

        // Posted after every loop exit, including a pause, so the listener always ends on
        // endValue.
        if (mListener != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAnimationUpdate(endValue);
                    mListener.onAnimationEnd();
                }
            });
        }
        mView.invalidateSurface();
    }

    /**
     * 设置 插值器
     */
    public void setInterpolator(TimeInterpolator value) {
        // Null restores the default linear interpolator.
        if (value != null) {
            mInterpolator = value;
        } else {
            mInterpolator = new LinearInterpolator();
        }
    }

    /**
     * 设置 动画时长
     */
    public AnimatorFloatThread setDuration(long duration) {
        // Zero is allowed; run() treats it as already complete.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        }
        mUnscaledDuration = duration;
        return this;
    }

    /**
     * 动画 监听器
     */
    public void setListener(AnimatorFloatListener listener) {
        mListener = listener;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void pause() {
        isPause = true;
    }

    public void setCurrentPlayTime(int cur) {
        // start() resets this to 0, so it only has an effect once the loop is running.
        curDuration = cur;
    }

    @Override
    public void start() {
        isPause = false;
        curDuration = 0;
        // Thread.start throws if called twice, so each animation needs a new thread.
        super.start();
    }
}
