/*
 * Receives WeChat's reply to a payment, turns its error code into a call on the static
 * WeiXinPay.callBack and then closes itself. onCreate and onNewIntent both pass the delivering
 * intent to the WeChat API, which answers through onResp; incoming requests are ignored.
 */
package com.ixvonia.cloudsim.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvonia.cloudsim.utils.ActivityLauncher;
import com.ixvonia.cloudsim.utils.AppLogger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLauncher.onActivityCreated(this);

        // Uses the same app id string that WeiXinPay registers.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLogger.traceMsg("onPayFinish, 3 errCode = " + baseResp.errCode);
        // errCode 0 reports success with the static WeiXinPay.order, -2 reports a cancel, and -1
        // or any other value reports a failure; with no callback the reply is only logged.
        if (WeiXinPay.callBack != null) {
            switch(baseResp.errCode){
                case -2:
                    WeiXinPay.callBack.payOnCancel();
                    break;
                case -1:
                    WeiXinPay.callBack.payOnFail();
                    break;
                case 0:
                    WeiXinPay.callBack.payOnSuccess(WeiXinPay.order);
                    break;
                default:
                    WeiXinPay.callBack.payOnFail();
                    break;
            }
        }
        // finish runs whether or not a callback was set.
        finish();
    }
}
