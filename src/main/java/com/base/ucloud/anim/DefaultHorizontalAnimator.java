package com.base.ucloud.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal stack animation: a started fragment slides in from the right over the one below,
 * which moves a little to the left; pop plays it backwards.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    private static final long DURATION = 300L;

    @Override
    public Animation createEnter() {
        return slide(1f, 0f);
    }

    @Override
    public Animation createExit() {
        return slide(0f, -0.3f);
    }

    @Override
    public Animation createPopEnter() {
        return slide(-0.3f, 0f);
    }

    @Override
    public Animation createPopExit() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
