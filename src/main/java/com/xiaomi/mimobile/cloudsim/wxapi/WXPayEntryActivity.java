/*
 * Receives WeChat SDK callbacks: the intent delivered on creation or reuse is handed to the SDK,
 * which calls onResp with the outcome. onResp maps the error code and response type to a toast
 * message, notifies the payment callback held statically in WeiXinPay, and closes the activity.
 */
package com.xiaomi.mimobile.cloudsim.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.utils.AppLogger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_entry);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the activity is reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        AppLogger.traceMsgWithTag("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		String result = "";

		// errCode 0 means success; a share response is told apart from a payment by its type, and
		// only payments notify the callback.
		if (resp.errCode == 0) {
			if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
				result = "分享成功";
			}else{
				if (WeiXinPay.callBack != null) {
					WeiXinPay.callBack.payOnSuccess(WeiXinPay.order);
				}
				result = "支付成功";
			}
        } else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			result = "分享失败";
		}else if (resp.errCode == -2) {
            if (WeiXinPay.callBack != null) {
                WeiXinPay.callBack.payOnCancel();
            }
            result = "已取消支付";
        } else if (resp.errCode == -1) {
            if (WeiXinPay.callBack != null) {
                WeiXinPay.callBack.payOnFail();
            }
            result = "支付失败";
        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        
        AppLogger.traceMsgWithTag("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, end ");
        finish();
	}
}
