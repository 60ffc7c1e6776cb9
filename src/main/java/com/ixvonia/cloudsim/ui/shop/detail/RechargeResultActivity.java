/*
 * Shows a finished order's amount and goods name from intent extras and offers navigation to the
 * flow-data screen or home. It registers with EventBus in initData and unregisters in onDestroy,
 * receiving SoftSimDownloadResult events on the main thread while open.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class RechargeResultActivity extends BaseActivity {

	private TextView paymentAmountText;
	private TextView goodsNameText;
	private TextView myFlowButton;
	private CreateDSDSOrderFb.DataBean orderBean;
	private String orderRelationId;
	private String goodsName;
	private Dialog resultDialog;

	@Override
	public void setActionBar() {
		setActivityTitle(R.string.title_trade_title);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		EventBus.getDefault().register(this);

		orderBean = (CreateDSDSOrderFb.DataBean) getIntent().getSerializableExtra("EXTRA_DATA");
		goodsName = getIntent().getStringExtra("EXTRA_GOODS_NAME");

		goodsNameText.setText(goodsName);
		// The amount is formatted with the order's own currency type; orderBean must be present in
		// "EXTRA_DATA" or this line throws.
		paymentAmountText.setText(BalanceFormatter.formatBalance(orderBean.getAmount(), orderBean.getCurrencyType()));

		String goodsType = getIntent().getStringExtra("EXTRA_GOODS_TYPE");
		// Only a goods type of "RECHARGE" hides the flow button; a missing goods type shows it.
		if(goodsType != null && goodsType.equals("RECHARGE")) {
			myFlowButton.setVisibility(View.GONE);
		} else {
			myFlowButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
	}

	/**
	 * Only events whose relation id matches orderRelationId, ignoring case, are handled: error
	 * code 0 shows the message as a short toast, and any other code replaces any error dialog
	 * already shown with a new one.
	 */
	public void onEventMainThread(SoftSimDownloadResult softSimEvent) {

		AppLogger.traceMsg("TradeDetailActivity onEventMainThread SoftSimDownloadResult:" + softSimEvent.toString());

		if (softSimEvent.getOrderRelationId().equalsIgnoreCase(orderRelationId)) {
			if (softSimEvent.getError_code() == 0) {
				ToastUtil.showToastText(softSimEvent.getError_message(), Toast.LENGTH_SHORT);
			} else {
				if(resultDialog!=null){
					resultDialog.dismiss();
				}
				resultDialog = DialogUtils.showErrorDialog(this,softSimEvent.getError_message());
			}
		}


	}

	public void checkMyFlowOnClick(View view) {
		Intent intent = new Intent(this, MyFlowDataActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and closes the
		// activities above it; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void returnHome(View view) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		AppLogger.traceMsg("TradeDetailActivity onDestroy");
		// Unregistering here matches the register call in initData, so no events reach this screen
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		goodsNameText = findViewById(R.id.goods_name);
		paymentAmountText = findViewById(R.id.payment_amount);
		myFlowButton = findViewById(R.id.btn_to_my_flow);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_trade_detail;
	}

}
