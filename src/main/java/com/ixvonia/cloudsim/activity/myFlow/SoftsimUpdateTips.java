package com.ixvonia.cloudsim.activity.myFlow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;

/**
 * Shown by ConnService on engine error 1613 (no usable soft SIM): the error text and a button to
 * My packages, where the package's soft SIM is downloaded again.
 */
public class SoftsimUpdateTips extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softsim_update_tips);
		findViewById(R.id.btn_softsim_update_my_packages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SoftsimUpdateTips.this, MyFlowDataActivity.class));
				finish();
			}
		});
	}

}
