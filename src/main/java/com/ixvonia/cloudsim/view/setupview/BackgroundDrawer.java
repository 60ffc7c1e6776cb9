package com.ixvonia.cloudsim.view.setupview;

import android.graphics.Canvas;
import android.view.View;

/**
 * 
 *         外观绘制基类
 */
public interface BackgroundDrawer {

	/**
	 * 该方法可替代View.onDraw()
	 */
	void draw(View p_View, Canvas p_Canvas);
}
