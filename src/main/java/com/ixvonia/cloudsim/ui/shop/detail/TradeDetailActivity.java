/*
 * Shows the result screen after a package purchase: it reads the order data, product name and
 * success flag from the launching Intent, displays the name and formatted amount, and starts
 * UpdateService with start type 1. EventBus registration in initData is paired with unregistration
 * in onDestroy; while registered, SoftSimDownloadResult events are only logged. While the success
 * flag is false, a reminder dialog appears on each resume. Both navigation handlers clear
 * activities above their target and finish this screen.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;

import de.greenrobot.event.EventBus;

/**
 * 支付成功提示界面
 */
public class TradeDetailActivity extends BaseActivity {
    private TextView goodsNameView, paymentAmountView;

    private CreateDSDSOrderFb.DataBean orderData;
    private String goodsName;
    /**
     * Defaults to true, matching the Intent default below, so a launch without the flag counts as
     * a successful order.
     */
    private boolean orderSuccess = true;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.title_trade_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initView() {
        goodsNameView = findViewById(R.id.goods_name);
        paymentAmountView = findViewById(R.id.payment_amount);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must be balanced by the unregister in onDestroy, otherwise EventBus keeps a reference to
        // this finished activity.
        EventBus.getDefault().register(this);

        // EXTRA_DATA must be present: a missing extra leaves orderData null and the amount line
        // below throws NullPointerException.
        orderData = (CreateDSDSOrderFb.DataBean) getIntent().getSerializableExtra("EXTRA_DATA");
        goodsName = getIntent().getStringExtra("EXTRA_GOODS_NAME");
        orderSuccess = getIntent().getBooleanExtra("EXTRA_ORDER_SUCCESS", true);
        goodsNameView.setText(goodsName);
        paymentAmountView.setText(BalanceFormatter.formatBalance(orderData.getAmount(), orderData.getCurrencyType()));
        MtaTracker.trackEvent(this, "event130", goodsName);
        // Any exception from starting the service is only printed, so the screen still shows
        // normally.
        try{
            Intent intent = new Intent(CloudsimApp.getAppContext(), UpdateService.class);
            intent.putExtra("com.ixvonia.cloudsim.service.simservice.start_type", 1);
            startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while orderSuccess is false, so coming back to this screen shows
        // the reminder again.
        if (!orderSuccess) {
            Dialog buyPackTips = DialogUtils.showLinkTextQaDialog(this,
                    new SwitchDialogBuilder()
                            .setTitle(getString(R.string.kindly_reminder))
                            .setMsg(getString(R.string.buy_maybe_delay_tips))
                            .setPositiveText(getString(R.string.confirm))
                            .setPositiveListener(new View.OnClickListener() {
                                // The confirm listener has no action of its own.
                                @Override
                                public void onClick(View v) {
                                }
                            }));
            buyPackTips.setCancelable(true);
            buyPackTips.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void initEvent() {
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; the result
     * is only logged.
     */
    public void onEventMainThread(SoftSimDownloadResult result) {
        AppLogger.traceMsg("TradeDetailActivity onEventMainThread SoftSimDownloadResult:"+result.toString());
    }

    public void checkMyFlowOnClick(View view) {
        AppLogger.traceMsg("checkMyFlowOnClick-------");
        Intent intent = new Intent(this, MyFlowDataActivity.class);
        // setFlags replaces all flags with CLEAR_TOP, removing activities above an existing
        // MyFlowDataActivity in the task; finish then drops this screen either way.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void returnHome(View view) {
        Intent intent = new Intent(TradeDetailActivity.this, HomeActivity.class);
        // CLEAR_TOP returns to an existing HomeActivity with everything above it removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        AppLogger.traceMsg("TradeDetailActivity onDestroy");
        // Unregistered before super so no event reaches the activity while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
