/*
 * Builds a WebView in code as the fragment's whole view, loads the URL that a subclass supplies,
 * and uses the WebView's own history for back presses. A subclass only has to implement getUrl.
 */
package com.ixvonia.cloudsim.ui.personal.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.ucloud.SupportFragment;

/**
 * Web-content fragment: shows the page at the subclass's getUrl() in a WebView, following links
 * inside it.
 */
public abstract class CommonFragment extends SupportFragment {

    protected WebView webView;

    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true to consume the back press while there is page history; otherwise it returns
        // false so the surrounding back handling runs.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
