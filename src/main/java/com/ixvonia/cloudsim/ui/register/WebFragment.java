/*
 * Shows a web page in a WebView, preferring onlineUrl and falling back to url. initData chooses
 * the first page from the network state and from which URLs are non-empty, and records when the
 * fallback has already been used. The WebViewClient switches to url at most once after a
 * main-frame lookup, connect or timeout error, and onPageFinished switches to onlineUrl only while
 * fallbackEnabled is true. fallbackUsed is static, so every instance shares it, and each initData
 * resets it.
 */
package com.ixvonia.cloudsim.ui.register;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.NetworkUtils;

public class WebFragment extends BaseFragment {
    /**
     * The fallback address, read from the EXTRA_USR_NAME argument.
     */
    private String url;
    private String onlineUrl;
    // 用来控制本地url与网络url，只显示一个
    private static boolean fallbackUsed = false;
    // 控制fallback机制是否开启，为true时开启
    private static boolean fallbackEnabled = false;
    WebView webView;
    ProgressBar progressBar;
    /**
     * url goes under EXTRA_USR_NAME and online_url under ONLINE_URL; initData reads the same keys.
     */
    public static WebFragment newInstance(String url,String online_url) {
        Bundle bundle = new Bundle();
        WebFragment fragment = new WebFragment();
        bundle.putString("EXTRA_USR_NAME", url);
        bundle.putString("ONLINE_URL", online_url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        url = getArguments().getString("EXTRA_USR_NAME");
        onlineUrl = getArguments().getString("ONLINE_URL");

        AppLogger.traceMsgWithTag("WebFragment url ",  url);
        fallbackUsed = false;
        // With a network, onlineUrl wins when non-empty; otherwise url loads and fallbackUsed is
        // set, so later errors do not reload it. Without a network only url is tried. When both
        // are empty nothing loads and fallbackUsed stays false.
        if (NetworkUtils.isNetworkAvailable(mActivity)){
            if (!TextUtils.isEmpty(onlineUrl)){
                webView.loadUrl(onlineUrl);
            }else if(!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
                fallbackUsed =true;
            }
        }else{
            if (!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
                fallbackUsed =true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs the resume time; nothing reads the value.
        long webStartTime = System.currentTimeMillis();
        AppLogger.traceMsg("onResume time: "+webStartTime);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initViews(View view) {
        webView = view.findViewById(R.id.webView_email);
        progressBar = view.findViewById(R.id.progressBar_browser);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache may grow to 8 MB (1024 * 1024 * 8 = 8,388,608 bytes) and lives in the
        // application's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = hostActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        // Permits file URLs to load in this WebView.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true); // 允许javascript执行
        webView.getSettings().setSupportZoom(true);// 支持缩放
        //设置适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //设置字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        /*
         * 设置Fragment（BrowserWidget）事件处理
         */
        setupWebView();
    }

    /**
     * 设置Fragment（BrowserWidget）的事件处理
     */
    private void setupWebView() {
        // webView添加返回键事件
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Back first steps back through the page history, and
                // with no history it calls the host activity's onBackPressed; both consume the
                // event, while other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 按返回键后操作
                    if (KeyEvent.KEYCODE_BACK == keyCode&& webView.canGoBack()) {
                            webView.goBack();// 返回上一页面
                        return true;
                    }else if (KeyEvent.KEYCODE_BACK == keyCode){
                        hostActivity.onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });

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
                // The bar is shown with the current value for 0 to 99 and hidden at 100.
                if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // 页面加载结束后，若fallback机制开启且尚未切换，则先加载空白页再加载在线url
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.traceMsg("onPageFinished--"+url);
                if (fallbackEnabled && !fallbackUsed) {
                    // The flag is set before loading so the finish of the new page does not
                    // trigger another switch.
                    fallbackUsed = true;
                    if (!TextUtils.isEmpty(onlineUrl)) {
                        view.loadUrl("about:blank");
                        view.loadUrl(onlineUrl);
                    } else {
                        AppLogger.traceMsg("webview show no local_url is null" + onlineUrl);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.traceMsg("onPageStarted--"+url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //如果onPageFinished，没有进行过加载本地url的操作，那么可以进行加载本地url的操作指定fallbackUsed=true
                //如果onPageFinished，进行过加载本地url的操作，下面方法不在继续触发
                progressBar.setVisibility(View.GONE);
                AppLogger.infoMsg("onReceivedError "+error.getErrorCode());
                int errorid = error.getErrorCode();
                // Only host lookup, connect and timeout errors on the main frame trigger the
                // switch, and only while no fallback has happened. Other errors, such as a failed
                // sub-resource, only hide the progress bar.
                if ((errorid == WebViewClient.ERROR_HOST_LOOKUP || errorid == WebViewClient.ERROR_CONNECT || errorid == WebViewClient.ERROR_TIMEOUT)
                        && !fallbackUsed && request.isForMainFrame()) {
                    fallbackUsed = true;
                    // This url is the field, since this callback has no url parameter to shadow
                    // it.
                    if (!TextUtils.isEmpty(url)) {
                        view.loadUrl("about:blank");
                        view.loadUrl(url);
                    } else {
                        AppLogger.traceMsg("webview show no local_url is null" + url);
                    }
                }
            }

            // Every link is loaded again inside this WebView and true is returned, so the WebView
            // does not also handle the navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.traceMsgWithTag("emailweb","shouldOverrideUrlLoading--"+url);
                view.loadUrl(url);//重载到本地webview中
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,final SslErrorHandler sslErrorHandler, SslError error) {
                AppLogger.infoMsg("onReceivedSslError " + error.getPrimaryError());
                // The default handling cancels the load, so a page with a certificate error is not
                // shown; the error is only logged here.
                super.onReceivedSslError(view, sslErrorHandler, error);
            }

        });

    }

    @Override
    public void onDestroyView() {
        // The WebView is taken out of its parent before destroy, and destroy runs before
        // super.onDestroyView.
        if (webView != null) {
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }
}
