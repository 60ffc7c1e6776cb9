/*
 * Shows one string from the launching Intent in a text view, under a
 * supported-countries-and-regions title; initData fills the view that initView looked up, so
 * initView must run first.
 */
package com.ixvonia.cloudsim.ui.myflowdata;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;

public class SuportContriesActivity extends BaseActivity {
    /**
     * Intent extra key for the text. Callers put the string under this key; if the extra is
     * missing, getStringExtra returns null and the view shows empty text.
     */
    public static String EXTRA_SUPPORT_COUNTRY="EXT_SUPPORT_COUNTRY";
    private TextView countryView;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.support_to_countries_and_regions);
    }

    @Override
    public void initView() {
		countryView = findViewById(R.id.tv_support_country);
	}

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suport_contries;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String support = getIntent().getStringExtra(EXTRA_SUPPORT_COUNTRY);
        countryView.setText(support);
    }
}
