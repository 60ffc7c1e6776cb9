/*
 * Plays a card flip on a view. The view first turns edge-on about its Y axis, then turns back in
 * from the opposite edge while its height squeezes slightly and recovers. The whole flip lasts
 * twice durationTime.
 */
package com.ixvonia.cloudsim.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipAnimUtil {

    public static void playFlipAnimation(View view,int durationTime, int type) {
        // type sets the turn direction and must be 1 or -1; any other value falls back to 1.
        if (((type != -1) && (type != 1)) ){
            //参数不对使用默认1
            type = 1;

        }
        // Pushes the camera far back so the 3D turn is not clipped or distorted. At density 2 this
        // gives 16000, which is doubled to 32000.
        float scale = view.getResources().getDisplayMetrics().density * 8000;
        view.setCameraDistance(2*scale);


        //创建一个动画集
        AnimatorSet animSet = new AnimatorSet();
        //创建翻转动画集
        ObjectAnimator AnimY1 = new ObjectAnimator();
        AnimY1.setDuration(durationTime).setPropertyName("rotationY");
        AnimY1.setFloatValues(0, -90 * type);
        ObjectAnimator AnimY2 = new ObjectAnimator();
        AnimY2.setDuration(durationTime).setPropertyName("rotationY");
        AnimY2.setFloatValues(90 * type, 0);
        // The one-duration delay starts this second half when the first half reaches 90 degrees
        // and the view is edge-on, so the jump from -90 to 90 is not visible.
        AnimY2.setStartDelay(durationTime);
        //创建挤压动画集
        ObjectAnimator AnimSX1 = new ObjectAnimator();
        AnimSX1.setDuration(durationTime).setPropertyName("scaleY");
        AnimSX1.setFloatValues(1, 0.94f);
        ObjectAnimator AnimSX2 = new ObjectAnimator();
        AnimSX2.setDuration(durationTime).setPropertyName("scaleY");
        AnimSX2.setFloatValues(0.94f, 1);
        AnimSX2.setStartDelay(durationTime);
        //绑定动画对象
        animSet.setTarget(view);
        AnimY1.setTarget(view);
        AnimY2.setTarget(view);
        AnimSX1.setTarget(view);
        AnimSX2.setTarget(view);
        animSet.playTogether(AnimY1, AnimY2, AnimSX1, AnimSX2);
        animSet.start();

    }
}
