/*
 * Shows one web page in a DWebView: the help center (type 0), the privacy policy (type 1), or any
 * page passed in the "link_to" extra (type 2), chosen by the "helpcenter_type" extra. The WebView
 * is built once, in a delayed callback after the first onResume, and loadPageUrl then picks the
 * URL by type, language and service environment. Web client callbacks drive the progress bar, the
 * failure toasts, link handling and full-screen video. JsBridge lets page script open native
 * screens, read user and device data, read and write config, dial, message and share; the
 * password, access token and config writes need isTrustedPage. For type 2 pages, EventBus events
 * are passed on to page handlers.
 */
package com.ixvonia.cloudsim.ui.helpcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.chat.ChatLauncher;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.quickswitchoperator.switchnet.OptimizationActivity;
import com.ixvonia.cloudsim.service.simservice.CloudSimState;
import com.ixvonia.cloudsim.service.simservice.ExceptionState;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.commonservice.SettingsActivity;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.SwitchCardChecker;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.WeChatShare;

import de.greenrobot.event.EventBus;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Runs the delayed WebView setup posted in onResume; onDestroy removes its callbacks and then
     * sets it to null.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays null until the first onResume callback runs initWebView, and becomes null again in
     * onDestroy; every caller checks for null first.
     */
    private DWebView webView;

    private ProgressBar progressBar;//显示网页加载进度条

    private FrameLayout videoContainer;

    /**
     * Read from the intent in beforeSetActionBar; any value other than 0, 1 or 2 leaves the title
     * unset and url null.
     */
    private int type = 0;// 0: help; 1: privacy policy; 2: page given by link_to

    /**
     * Remote page picked by loadPageUrl, and also the host reference for isTrustedPage; for type 2
     * without link_to it stays null, so no page counts as trusted.
     */
    private String url; //需要访问的网站链接

    /**
     * Set only for types 0 and 1; whether it is empty decides which branch the failure paths in
     * loadPageUrl, onPageFinished and onReceivedError take.
     */
    private String localUrl;

    /**
     * Latch so that one load failure gives one toast; loadPageUrl, onPageFinished and
     * onReceivedError set it, and nothing clears it.
     */
    private boolean loadFailed = false;

    /**
     * Set by onReceivedTitle and read by onPageFinished; it is never cleared, so once set it also
     * marks every later page.
     */
    private boolean titleError = false;

    /**
     * Dialog opened by JsBridge.jumpToDialog; a later call replaces the reference, and onDestroy
     * dismisses whichever one it holds.
     */
    private Dialog mDialog;

    private String linkUrl;

    /**
     * Written in onPageStarted on the UI thread and read by isTrustedPage from JavascriptInterface
     * calls, which run on a WebView background thread; volatile makes the newest value visible
     * across threads.
     */
    private volatile String currentPageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helpcenter;
    }

    @Override
    public void beforeSetActionBar() {
        super.beforeSetActionBar();
        // setActionBar switches on type, so these extras must already be read by the time it runs.
        type = getIntent().getIntExtra("helpcenter_type", 0);
        linkUrl = getIntent().getStringExtra("link_to");
    }

    @Override
    public void setActionBar() {
        // Types 0 and 1 set a fixed title and track an event; type 2 clears the title; other
        // values leave the title as it is.
        switch (type) {
            case 0:
                setActivityTitle(R.string.setting_help);
                MtaTracker.trackEvent(this, "event117", "帮助中心");
                break;
            case 1:
                setActivityTitle(R.string.setting_privacy_policy);
                MtaTracker.trackEvent(this, "event118", "用户协议与隐私政策");
                break;
            case 2:
                setActivityTitle("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // Registration lets the onEventMainThread methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addActivity(this);
        // With the slide-back gesture off, back navigation goes only through onBackPressedSupport
        // and the WebView key listener.
        setSupportSlideBack(false);
        // Holds full-screen video views from CustomViewChromeClient.
        videoContainer = findViewById(R.id.fl_video);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }



    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Called once, from the onResume callback, which returns early once webView is set.
        webView = findViewById(R.id.help_web_view);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        //设置网页背景颜色
        webView.setBackgroundColor(Color.WHITE);
        //去掉网页上下滑动的白条
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();//进行对网页配置
        webSetting.setSupportZoom(true); //支持缩放
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setBlockNetworkImage(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // With no cache, every load goes to the network, so an offline device reaches the failure
        // toasts and gets no cached copy.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS打开新窗口
        //设置进度条
        progressBar = findViewById(R.id.progressBar_browser);
        webSetting.setTextZoom(100);
        // 设置DomStorage可用
        webSetting.setDomStorageEnabled(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setGeolocationEnabled(true);// 启用地理定位
        //设置音频
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        //设置图片自动加载
        webSetting.setLoadsImagesAutomatically(true);
        //设置webview对视屏播放的支持
        webView.setWebChromeClient(new CustomViewChromeClient());
        //为webview注册一个桥梁类，这样H5页面的js便可调用JsBridge类的所有方法。
        webView.addJavascriptObject(new JsBridge(),null);
        // Must run after progressBar is assigned, because onProgressChanged in these listeners
        // uses it.
        setWebListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted with a 50 ms delay; every resume after the first finds webView set and returns,
        // so the page loads once and is not reloaded on resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    return;
                }
                // initWebView must come first, because loadPageUrl calls webView.loadUrl.
                initWebView();
                loadPageUrl();
            }
        }, 50);
    }

    private void loadPageUrl() {

        // Stays 0 when the service environment string is missing or not a number; 0 selects the
        // release URLs and any other number, e.g. 1, selects the debug URLs.
        int env = 0;
        try {
            env = Integer.parseInt(CloudsimApp.getInstance().getConfig().getServiceEnv());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0:
                // The language code "zh" picks the Chinese asset and URL; every other language
                // gets the English pair.
                if (LocaleUtils.getLanguageCode().equals("zh")) {
                    localUrl = "file:///android_asset/html/help_center_zh_cn.html";
                    if (env == 0) {
                        url = NormalConst.MIUI_FAQ_CN_URL;
                    } else {
                        url = NormalConst.MIUI_FAQ_CN_URL_DEBUG;
                    }
                } else {
                    localUrl = "file:///android_asset/html/help_center_en.html";
                    if (env == 0) {
                        url = NormalConst.MIUI_FAQ_EN_URL;
                    } else {
                        url = NormalConst.MIUI_FAQ_EN_URL_DEBUG;
                    }
                }
                break;
            case 1:
                if (LocaleUtils.getLanguageCode().equals("zh")) {
                    localUrl = "file:///android_asset/html/privacy_policy_zh_cn.html";
                    if (env == 0) {
                        url = NormalConst.MIUI_PRIVACY_POLICY;
                    } else {
                        url = NormalConst.MIUI_PRIVACY_POLICY_DEBUG;
                    }
                } else {
                    localUrl = "file:///android_asset/html/privacy_policy_en.html";
                    if (env == 0) {
                        url = NormalConst.MIUI_PRIVACY_POLICY_EN;
                    } else {
                        url = NormalConst.MIUI_PRIVACY_POLICY_DEBUG_EN;
                    }
                }
                break;
            case 2:
                // The != "" test compares references, so an empty link_to still reaches url; the
                // TextUtils.isEmpty check below then skips the load.
                if(linkUrl != null && linkUrl != ""){
                    url = linkUrl;
                }
                break;
        }

        // Online with a url, the page loads. With no url but a localUrl, online or offline, a
        // toast shows and loadFailed is set. In the other cases, such as type 2 with no link or no
        // network, nothing loads and nothing is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else if (!TextUtils.isEmpty(localUrl)) {
                ToastUtil.showLongToast("当前网络异常，无法加载");
                loadFailed = true;
            }
        } else {
            if (!TextUtils.isEmpty(localUrl)) {
                ToastUtil.showLongToast("当前网络异常，无法加载");
                loadFailed = true;
            }
        }
    }



    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackPressedSupport() {

        // Back steps through web history first; the activity closes only when the WebView has no
        // page to go back to.
        if (webView != null && webView.canGoBack()) {
                webView.goBack();
        } else {
                super.onBackPressedSupport();
            }
    }
    private void setWebListeners() {
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of a back key is handled. With history it goes back and
                // consumes the event; without history it finishes the activity but returns false,
                // so the event goes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() ) {
                        webView.goBack();//返回上一页面
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        HelpCenterActivity.this.finish();
                        return false;
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new CustomViewChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppLogger.infoMsg("onReceivedTitle title:"+title);
                if(!TextUtils.isEmpty(title)){
                    // The match ignores case: a title such as "404 Not Found" or "Server Error"
                    // sets titleError.
                    if(title.toLowerCase().contains("error") || title.toLowerCase().contains("404")){
                        titleError = true;
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar shows for progress 0 to 99 and hides at 100.
                if(newProgress != 100){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.traceMsgWithTag("emailweb","shouldOverrideUrlLoading--" + url);
                // http and https links load in this WebView. mailto links go to an ACTION_SENDTO
                // intent, and any other scheme is dropped. Returning true keeps the WebView from
                // navigating by itself. The test uses contains, so "http:" anywhere in the string
                // counts.
                if (url.contains("https:") || url.contains("http:")) {
                    view.loadUrl(url);
                }else {
                    if(url.contains("mailto:")){
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.infoMsg("onPageFinished--" + titleError+"  "+url+",localUrl="+localUrl);
                // A title error gives one toast, guarded by loadFailed; both branches show the
                // same text, and the empty-localUrl branch also logs.
                if(titleError){
                    if(!loadFailed){
                        loadFailed = true;
                        if (!TextUtils.isEmpty(localUrl)) {
                            ToastUtil.showLongToast("当前网络异常，无法加载");
                        } else {
                            ToastUtil.showLongToast("当前网络异常，无法加载");
                            AppLogger.infoMsg("webview show no local_url is null" + localUrl);
                        }
                    }
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.infoMsg("onPageStarted--" + url);
                // Recorded when the load starts, so bridge calls made while the new page loads are
                // checked against that page's host.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The progress bar hides on any error this callback reports, whatever its code.
                progressBar.setVisibility(View.GONE);
                AppLogger.infoMsg("onReceivedError "+error.getErrorCode());
                int errorCode = error.getErrorCode();
                // Only host lookup, connect, timeout and unknown errors count as network failures;
                // other codes are just logged. With an empty localUrl (type 2), a connect error
                // only logs and shows no toast.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_UNKNOWN) {
                    if(!loadFailed){
                        loadFailed = true;
                        if (!TextUtils.isEmpty(localUrl)) {
                            ToastUtil.showLongToast("当前网络异常，无法加载");
                        } else {
                            if (errorCode != ERROR_CONNECT) {
                                ToastUtil.showLongToast("当前网络异常，无法加载");
                            }
                            AppLogger.traceMsg("webview show no local_url is null" + localUrl);
                        }

                    }
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AppLogger.infoMsgWithTag("webview", "onReceivedSslError--");
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpCenterActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops events from arriving while the WebView is torn down;
        // callJsHandler also returns on a null webView.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // The WebView is detached from its parent before destroy is called.
            ViewGroup parent = ((ViewGroup) webView.getParent());
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes the null guards in callJsHandler and onBackPressedSupport
            // skip the destroyed view.
            webView = null;
        }

        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        ActivityStack.getInstance().removeActivity(this);
        // Drops the setup runnable if it is still pending, so initWebView cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls through to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Shows page video full screen by moving the player's view into videoContainer and bringing it
     * to the front.
     */
    private class CustomViewChromeClient extends WebChromeClient {

        /**
         * At most one custom view at a time; null when none is shown.
         */
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while one view is shown is turned down at once by calling the new
            // callback's onCustomViewHidden.
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            this.customView = view;
            this.customView.setVisibility(View.VISIBLE);
            this.customViewCallback = callback;
            videoContainer.addView(this.customView);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null check makes extra hide calls do nothing after the first.
            if (customView != null) {
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                this.customView = null;
                videoContainer.setVisibility(View.GONE);
                // Exceptions from the WebView's callback are ignored, so hiding still finishes.
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
        }
    }

    //=================Eventbus start=================

    public void onEventMainThread(NotifyType notifyType) {
        // The handler name is the event class and its string joined by a comma, e.g. "NotifyType,"
        // followed by notifyType.toString().
        String param =  "NotifyType," + notifyType.toString();
        callJsHandler(param);
    }

    public void onEventMainThread(ExceptionState exceptionState) {
        String param =  "ExceptionState," + exceptionState.toString();
        callJsHandler(param);
    }

    public void onEventMainThread(CloudSimState cloudSimState) {
        String param =  "CloudSimState," + cloudSimState.toString();
        callJsHandler(param);
    }


    //=================Eventbus end=================
    private void callJsHandler(String param) {
        // Only type 2 pages receive events; help and privacy pages, and a destroyed WebView, are
        // skipped.
        if(type == 0 || type == 1 || webView == null){
            return;
        }
        AppLogger.traceMsgWithTag("HelpCenterActivity", "JsbrigHome:" + param);
        // The arguments 3 and 4 go to the page handler, and its reply is cast to Integer and
        // logged.
        webView.callHandler(param, new Object[]{3, 4}, new OnReturnValue() {
            @Override
            public void onValue(Object retValue) {
                logReturnValue((Integer)retValue);
            }

            public void logReturnValue(Integer value){
                Log.d("HelpCenterActivity", " js_app:"+value);
            }

        });
    }


    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public String jumpToNativePage(Object o) {
            Log.d("jsApi","jumpToNativePage msg="+o+"/");
            String data = o.toString();
            if (!TextUtils.isEmpty(data) && data.equals("toAppUp")) {
                // Opens the store page of a fixed package, limited to a fixed store app.
                openMarket("com.xiaomi.mimobile.cloudsim", "com.xiaomi.market");
            } else if (!TextUtils.isEmpty(data) && data.equals("toChoseNet")) {
                // OptimizationActivity opens only when SwitchCardChecker.canSwitchCard returns
                // false; otherwise the command does nothing.
                if (!SwitchCardChecker.canSwitchCard()) {
                    startActivity(new Intent(HelpCenterActivity.this, OptimizationActivity.class));
                }
            } else if (!TextUtils.isEmpty(data) && data.equals("gotoChat")) {
                ChatLauncher.getInstance().openChat(getApplicationContext());
            }else if (!TextUtils.isEmpty(data) && data.equals("toFeedback")) {
                Intent intent = new Intent(HelpCenterActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }else if (!TextUtils.isEmpty(data) && data.equals("helpExplain")){
                // Opens a new instance of this activity on the help page (type 0).
                Intent intent = new Intent(HelpCenterActivity.this, HelpCenterActivity.class);
                intent.putExtra("helpcenter_type", 0);
                startActivity(intent);
            }else if (!TextUtils.isEmpty(data) && data.equals("toContactUsActivity")){
                Intent intent = new Intent(HelpCenterActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }else if (!TextUtils.isEmpty(data) && data.equals("toSettings")){
                Intent intent = new Intent(HelpCenterActivity.this, SettingsActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(data) && data.equals("toRecharge")){
                Intent intent = new Intent(HelpCenterActivity.this, RechargeActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(data) && data.equals("toMyFlow")){
                Intent intent = new Intent(HelpCenterActivity.this, MyFlowDataActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(data) && data.equals("toOptimizationActivity")){
                if (!SwitchCardChecker.canSwitchCard()) {
                    startActivity(new Intent(HelpCenterActivity.this, OptimizationActivity.class));
                }
            } else if (!TextUtils.isEmpty(data) && data.equals("buyHistory")){
                Intent intent = new Intent(HelpCenterActivity.this, PurchaseHistoryActivity.class);
                startActivity(intent);
            }
            return AppVersionUtils.getAppVersionName(HelpCenterActivity.this);
        }

        @JavascriptInterface
        public String jumpToDialog(Object o) {
            Log.d("jsApi","jumpToDialog msg="+o);
            String msg = o.toString();

            SwitchDialogBuilder builder = new SwitchDialogBuilder().setTitle(getString(R.string.kindly_reminder)).setMsg(msg).setPositiveText(getString(R.string.confirm));
            mDialog = DialogUtils.showLinkTextQaDialog(HelpCenterActivity.this, builder);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);

            return o + "1.2.4";
        }

        @JavascriptInterface
        public String queryMsgByUi(Object o) {
            Log.d("HelpCenterActivity", "queryMsgByUi msg=" + o);
            String msg = o.toString();
            String result = null;
            // Maps a key to a user or device value; an unknown key returns null, and "pwd" returns
            // null unless isTrustedPage is true.
            switch (msg){
                case "userId":
                    result = UserInfo.getInstance().getUserCode();
                    break;
                case "pwd":
                    result = isTrustedPage() ? UserInfo.getInstance().getPassword() : null;
                    break;
                case "imei":
                    result = UserInfo.getInstance().getImei();
                    break;
                case "loginState":
                    // The boolean is returned as the text "true" or "false".
                    result = UserInfo.getInstance().isLoggedIn()+"";
                    break;
                case "deviceVersion":
                    result = NetworkUtils.getDeviceVersion();
                    break;
                case "deviceModel":
                    result = Build.MODEL;
                    break;
                case "appVersion":
                    result = NetworkUtils.getAppVersion(HelpCenterActivity.this);
                    break;
                default:
                    break;
            }
            return result;
        }

        @JavascriptInterface
        public String addConfig(Object o) {
            AppLogger.traceMsgWithTag("HelpCenterActivity","addConfig data="+o.toString());
            try{
                String data = o.toString();
                Gson gson = new Gson();
                ConfigCmdData configCmdData = gson.fromJson(data,ConfigCmdData.class);
                AppLogger.traceMsgWithTag("HelpCenterActivity","addConfig configCmdData="+configCmdData.toString());
                if(!TextUtils.isEmpty(configCmdData.getKey()) && isTrustedPage()){
                    return ""+ SimManager.getInstance().accessService.addConfig(configCmdData.getKey(),configCmdData.getValue());
                }
            }catch (Exception e){
                AppLogger.traceMsgWithTag("HelpCenterActivity","addConfig date fail");
                e.printStackTrace();
            }
            return "addConfig get data fail";
        }

        @JavascriptInterface
        public String queryConfig(Object o) {
            AppLogger.traceMsgWithTag("HelpCenterActivity","queryConfig data="+o.toString());
            try{
                String data = o.toString();
                Gson gson = new Gson();
                ConfigCmdData configCmdData = gson.fromJson(data,ConfigCmdData.class);
                if(!TextUtils.isEmpty(configCmdData.getKey())){
                    return SimManager.getInstance().accessService.queryConfig(configCmdData.getKey());
                }
            }catch (Exception e){
                AppLogger.traceMsgWithTag("HelpCenterActivity","queryConfig date fail");
                e.printStackTrace();
            }
            return "queryConfig get data fail";
        }

        @JavascriptInterface
        public String getLoginMsg(Object o) {
            LoginUserInfo loginUserInfo = new LoginUserInfo();
            loginUserInfo.setUserId(UserInfo.getInstance().getUserId());
            loginUserInfo.setAccessToken(isTrustedPage() ? UserInfo.getInstance().getAccessToken() : null);
            loginUserInfo.setImei(DeviceInfo.getImei());
            loginUserInfo.setLanType("zh-CN");
            loginUserInfo.setMvonId(UserInfo.getInstance().getMvnoCode());
            loginUserInfo.setUserName(UserInfo.getInstance().getUserName());
            loginUserInfo.setOrgId(UserInfo.getInstance().getOrgCode());
            Log.d("getLoginMsg","getLoginMsg loginUserInfo="+loginUserInfo.toString());
            return loginUserInfo.toString();
        }

        @JavascriptInterface
        public String sendJsonData(Object o) {
            String result = "fail";
            try {
                String data = o.toString();
                Gson gson = new Gson();
                MsgPhoneData msgPhoneData = gson.fromJson(data,MsgPhoneData.class);
                Log.d("sendJsonData","sendJsonData data="+msgPhoneData.toString());
                switch(msgPhoneData.getType()){
                    case "phone":
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only fills in the number in the dialer; the user still
                        // places the call.
                        Uri data1 = Uri.parse("tel:" + msgPhoneData.getPhone());
                        intent.setData(data1);
                        startActivity(intent);
                        break;
                    case "url":
                        Uri uri = Uri.parse(msgPhoneData.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        break;
                    case "message":
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        String phone = msgPhoneData.getPhone();
                        String phoneMsg = msgPhoneData.getMsg();
                        // The smsto URI sets the recipient, and the "sms_body" extra fills in the
                        // text.
                        sendIntent.setData(Uri.parse("smsto:" + phone));
                        sendIntent.putExtra("sms_body", phoneMsg);
                        startActivity(sendIntent);
                        break;
                    case "QQ":
                        String qq_phone = msgPhoneData.getPhone();
                        String qq_phoneMsg = msgPhoneData.getMsg();
                        // openQq builds its URI from msg only and does not use the phone argument.
                        openQq(qq_phoneMsg, qq_phone);
                        break;
                    case "app":
                        String app_phone = msgPhoneData.getPhone();
                        // For type "app" the phone field holds a package name; a null launch
                        // intent means the app is not installed and returns "fail".
                        Intent intentWeChat = HelpCenterActivity.this.getPackageManager().getLaunchIntentForPackage(app_phone);
                        if (null != intentWeChat) {
                            startActivity(intentWeChat);
                            return "success";
                        } else {
                            return result;
                        }
                    default:
                        break;
                }
                result = "success";
            } catch (Exception e) {
            }
            return result;
        }

        @JavascriptInterface
        public String jsGetMsgForApp(Object o) {
            Log.d("jsGetMsgForApp","jumpToNativePage msg="+o.toString());
            String result = "";
            String message = o.toString();
            if (message.equals("imei")) {
                result = DeviceInfo.getImei();
            } else if (message.equals("usercode")){
                result = UserInfo.getInstance().getUserCode();
            } else if (message.equals("userid")){
                result = UserInfo.getInstance().getUserId();
            } else if (message.equals("versionName")){
                result = AppVersionUtils.getAppVersionName(HelpCenterActivity.this);
            } else {
                result = AppVersionUtils.getAppVersionName(HelpCenterActivity.this);
            }
            return result;
        }

        @JavascriptInterface
        public String startWx(Object o) {
            String result = "fail";
            try {
                String  data = o.toString();
                Gson gson = new Gson();
                WxData wxData = gson.fromJson(data,WxData.class);
                String wxData_url = wxData.getUrl();
                Log.d("startWx","jumpToNativePage data="+o.toString());
                byte[] bis = Base64.decode(wxData.getBase64Data(),Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis,0,bis.length);

                if(!TextUtils.isEmpty(wxData.getType()) && wxData.getType().equals("friend")){
                    MtaTracker.trackEvent(HelpCenterActivity.this, "event185", "微信好友");
                    WeChatShare.shareWebpage(HelpCenterActivity.this, "YOUR_WECHAT_APP_ID", wxData_url, wxData.getTitle(), wxData.getContent(), bitmap, 1);
                } else {
                    MtaTracker.trackEvent(HelpCenterActivity.this, "event185", "分享朋友圈");
                    WeChatShare.shareWebpage(HelpCenterActivity.this, "YOUR_WECHAT_APP_ID", wxData_url, wxData.getTitle(), wxData.getContent(), bitmap, 2);
                }

                result = "success";

            } catch (Exception e){
            }
            return result;
        }
    }

    /**
     * True only when the current page and url have the same host, ignoring case. A different path
     * on that host passes; another host, or a page with no host such as a file URL, fails, as does
     * an empty value on either side.
     */
    private boolean isTrustedPage() {
        // Read into a local once, so the empty check and the host compare use the same value even
        // if onPageStarted changes the field in between.
        String pageUrl = currentPageUrl;
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * msg is appended to a fixed URI; if no installed app handles it, startActivity throws, a
     * toast shows, and false is returned.
     */
    private boolean openQq(String msg, String phone) {
        Intent qq_intent = new Intent();
        qq_intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + msg));
        try {
            startActivity(qq_intent);
            return true;
        } catch (Exception e) {
            ToastUtil.showToast("未安装QQ或安装的版本不支持");
            return false;
        }
    }

    /**
     * Nothing happens for an empty packageName; a non-empty marketPackageName limits the intent to
     * that store app.
     */
    public void openMarket(String packageName, String marketPackageName){
        try {
            if (!TextUtils.isEmpty(packageName)){

                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                if (!TextUtils.isEmpty(marketPackageName)){
                    intent.setPackage(marketPackageName);
                }

                // NEW_TASK lets the store open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
