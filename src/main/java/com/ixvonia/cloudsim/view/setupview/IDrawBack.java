/*
 * Callback that gets a view and its canvas to draw onto.
 */
package com.ixvonia.cloudsim.view.setupview;

import android.graphics.Canvas;
import android.view.View;

public interface IDrawBack {
    public void onDrawBack(View v, Canvas canvas);
}
