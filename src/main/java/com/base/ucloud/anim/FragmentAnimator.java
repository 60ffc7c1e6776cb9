package com.base.ucloud.anim;

import android.view.animation.Animation;

/**
 * The four animations of the fragment stack: a started fragment enters and the one below it
 * exits; on pop the one below enters again and the popped one exits.
 */
public abstract class FragmentAnimator {

    public abstract Animation createEnter();

    public abstract Animation createExit();

    public abstract Animation createPopEnter();

    public abstract Animation createPopExit();
}
