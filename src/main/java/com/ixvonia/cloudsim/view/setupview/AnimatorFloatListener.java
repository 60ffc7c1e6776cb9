/*
 * Callbacks for a float animation's start, value updates, repeats and end.
 */
package com.ixvonia.cloudsim.view.setupview;

public interface AnimatorFloatListener {

    public void onAnimationStart();

    public void onAnimationUpdate(float value);

    public void onAnimationRepeat();

    public void onAnimationEnd();
}
