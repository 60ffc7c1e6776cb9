package com.base.ucloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.base.ucloud.anim.FragmentAnimator;

/**
 * A fragment of the SupportActivity stack: start pushes the next fragment, pop goes back.
 */
public class SupportFragment extends Fragment {

    public void start(SupportFragment toFragment) {
        SupportActivity host = getSupportActivity();
        if (host != null) {
            host.start(toFragment);
        }
    }

    public void pop() {
        SupportActivity host = getSupportActivity();
        if (host != null) {
            host.pop();
        }
    }

    /**
     * Back pressed while this fragment is on top; true when the fragment handled it.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    private SupportActivity getSupportActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof SupportActivity ? (SupportActivity) activity : null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        SupportActivity host = getSupportActivity();
        FragmentAnimator animator = host == null ? null : host.getFragmentAnimator();
        if (animator == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? animator.createEnter() : animator.createExit();
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? animator.createPopEnter() : animator.createPopExit();
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
