/*
 * Tips screen that the widget's call button opens. It closes when the got-it button is pressed or
 * when a touch that no view consumed is released.
 */
package com.ixvonia.cloudsim.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;

public class TopTipsActivity extends Activity {

	private Button gotItButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_tips);
		gotItButton = findViewById(R.id.widget_btn_got_it);
		gotItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.traceMsg("onClick widgetBtnOk do nothing keep going");
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP closes the screen, so a tap finishes it on release. Every other action
		// goes to the default handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
