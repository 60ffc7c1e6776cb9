/*
 * Splits ViewPager page transforms by offset: positions below -1 or above 1 go to
 * transformOutOfRange, -1 through 0 (the centered page included) go to transformLeft, and anything
 * above 0 through 1 goes to transformRight.
 */
package com.ixvonia.cloudsim.view.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BannerPageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            transformOutOfRange(page, position);
        } else if (position <= 0) {
            transformLeft(page, position);
        } else if (position <= 1) {
            transformRight(page, position);
        } else {
            transformOutOfRange(page, position);
        }
    }


    public abstract void transformOutOfRange(View page, float position);

    public abstract void transformLeft(View page, float position);

    public abstract void transformRight(View page, float position);
}
