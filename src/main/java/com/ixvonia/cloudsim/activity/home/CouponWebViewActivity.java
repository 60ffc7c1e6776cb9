/*
 * Shows a web page, whose address comes from the "webUrl" extra, inside a transparent WebView and
 * lets the page's script drive the native side. onCreate checks the address and calls initWebView,
 * which configures the view, installs the clients from setWebClients and loads the page. The page
 * then calls getCoupon, startService or closeDialog through the bridge named "test"; a successful
 * getCoupon and closeDialog both end the activity. Navigation is kept to the starting page's host,
 * and main-frame load errors close the activity. onDestroy tears the view down and clears the
 * cookie store.
 */
package com.ixvonia.cloudsim.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class CouponWebViewActivity extends AppCompatActivity {

    /**
     * Address from the launching intent; besides being loaded, its host is what
     * shouldOverrideUrlLoading compares each navigation against.
     */
    private String url;
    /**
     * Stays null when onCreate finishes early on an empty address, which is why onDestroy checks
     * it.
     */
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_coupons);
        url = getIntent().getStringExtra("webUrl");
        AppLogger.traceMsgWithTag("CouponWebViewActivity", "onCreate get url=" + url);
        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty. Calling finish()
        // inside onCreate sends the activity straight to onDestroy without onResume, so onResume
        // never sees a null webView.
        if (!TextUtils.isEmpty(url)) {
            initWebView();
        } else {
            ToastUtil.showLongToast("获取活动地址失败");
            finish();
        }
    }

    private void initWebView(){
        webView = findViewById(R.id.mWebView);
        // Dropping the cache and using LOAD_NO_CACHE makes each opening fetch the page afresh from
        // the network.
        webView.clearCache(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fully transparent background lets the layout behind the WebView show through wherever
        // the page itself is transparent.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page script as the global object
        // "test".
        webView.addJavascriptInterface(this, "test");
        //自适应屏幕
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        setWebClients();
        webView.loadUrl(url);
    }

    /**
     * Called by page script on the WebView's background thread, not the main thread. On success it
     * opens MyFlowDataActivity, asks UpdateService to start with start type 1 and closes; on
     * failure it only reports the failure and the page stays open.
     */
    @JavascriptInterface
    public void getCoupon(boolean success) {
        if (success) {
            ToastUtil.showToastRes(R.string.receive_successed);
            MtaTracker.trackEvent(this, "event139", "活动弹窗展示领取成功");
            Intent intent = new Intent(CouponWebViewActivity.this, MyFlowDataActivity.class);
            startActivity(intent);
            // A failure to start the service is printed and swallowed so that finish() below still
            // runs.
            try {
                Intent startIntent = new Intent(CloudsimApp.getAppContext(), UpdateService.class);
                startIntent.putExtra("com.ixvonia.cloudsim.service.simservice.start_type", 1);
                startService(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else {
            MtaTracker.trackEvent(this, "event140", "活动弹窗展示领取失败");
            ToastUtil.showToastRes(R.string.receive_failed);
        }
    }

    /**
     * Starts nothing itself; it only posts a JsApiEventData with source "CouponWebView" and code 5
     * on the default EventBus, leaving any action to that event's subscribers.
     */
    @JavascriptInterface
    public void startService() {
        EventBus.getDefault().post(
                new JsApiEventData("CouponWebView", 5));
    }

    @JavascriptInterface
    public void closeDialog() {
        AppLogger.traceMsgWithTag("CouponWebViewActivity", "closeDialog");
        finish();
    }

    private void setWebClients() {
        // 设置客户端
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Only the pop-up's own site loads here, where the page has the native bridge
                String host = request.getUrl().getHost();
                // Returning true cancels the navigation without opening it anywhere else, so a
                // link to another host, or a URL with no host at all, does nothing. A same-host
                // link, compared without regard to case, returns false and loads normally.
                return host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost());
            }
            /**
             * 页面请求出现错误
             * @param view 请求出错的WebView页面或者是主页面
             * @param request 具体信息
             * @param errorResponse 错误码和错误信息
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                // Only a failure of the page itself closes the activity; failed images, scripts or
                // frames are just logged below.
                if (request.isForMainFrame()) {
                    ToastUtil.showLongToast("网络异常，可能无法加载活动页面");
                    finish();
                }
                AppLogger.traceMsgWithTag("CouponWebViewActivity", "errorResponse=" + errorResponse + ",request=" + request);
                super.onReceivedError(view, request, errorResponse);
            }
        });

        /**
         * 处理JavaScript的对话框、网站图标、网站标题以及网页加载进度等
         */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // Locks the screen to portrait unless landscape was already requested.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {

        if (null != webView) {
            // The view is detached from its parent and its clients are cleared before destroy(),
            // so no late callback reaches the finished activity.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
            // CookieManager's store is shared by every WebView in the app, so this wipes all of
            // its cookies, not only this page's, and the next load starts with none.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        }
        super.onDestroy();
    }

}
