package com.ixvonia.cloudsim.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * "Open mailbox" after a registration or password mail was sent: shows the web mail of the
 * address in EXTRA_USR_NAME (mail.&lt;domain&gt;) so the user can follow the link in the mail.
 */
public class EmailActivateWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String userName = getIntent().getStringExtra("EXTRA_USR_NAME");
        AppLogger.traceMsg("EmailActivateWebActivity userName : " + userName);
        if (TextUtils.isEmpty(userName) || !userName.contains("@")) {
            finish();
            return;
        }
        String url = "https://mail." + userName.substring(userName.indexOf("@") + 1);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
