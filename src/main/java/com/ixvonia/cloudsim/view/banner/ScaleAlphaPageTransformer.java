/*
 * Shrinks and fades pages as they move off center and hides pages more than one page away.
 */
package com.ixvonia.cloudsim.view.banner;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ScaleAlphaPageTransformer extends BannerPageTransformer {

    private float minScale = 0.85f;
    private float minAlpha = 0.65f;

    @Override
    public void transformOutOfRange(View page, float position) {
        ViewCompat.setAlpha(page, 0);
    }

    @Override
    public void transformLeft(View page, float position) {
        // Scale falls with distance but stops at minScale: position -0.1 gives 0.9, and -0.5 or
        // farther gives 0.85.
        float scaleFactor = Math.max(minScale, 1 + position);
        float vertMargin = page.getHeight() * (1 - scaleFactor) / 2;
        float horzMargin = page.getWidth() * (1 - scaleFactor) / 2;
        // Shifts the shrunken page back toward the center by its horizontal margin less half the
        // vertical one.
        ViewCompat.setTranslationX(page, horzMargin - vertMargin / 2);

        ViewCompat.setScaleX(page, scaleFactor);
        ViewCompat.setScaleY(page, scaleFactor);
        // Maps scale linearly onto alpha from minAlpha to 1: scale 0.9 gives 0.65 +
        // (0.05/0.15)*0.35, about 0.77, and scale 1 gives full opacity.
        ViewCompat.setAlpha(page, minAlpha + ( scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
    }

    @Override
    public void transformRight(View page, float position) {
        float scaleFactor = Math.max(minScale, 1 - position);
        float vertMargin = page.getHeight() * (1 - scaleFactor) / 2;
        float horzMargin = page.getWidth() * (1 - scaleFactor) / 2;

        ViewCompat.setTranslationX(page, -horzMargin + vertMargin / 2);

        ViewCompat.setScaleX(page, scaleFactor);
        ViewCompat.setScaleY(page, scaleFactor);
        ViewCompat.setAlpha(page, minAlpha + ( scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
    }
}
