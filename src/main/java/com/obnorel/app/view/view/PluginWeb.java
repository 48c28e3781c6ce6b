package com.obnorel.app.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hidden web view that runs a plugin's scripts on a fetched page. The scripts answer through the
 * JavaScript interface the caller adds (named "feifeivideo").
 */
public class PluginWeb extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public PluginWeb(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Redirects and script navigation stay inside this view instead of opening a browser.
        setWebViewClient(new WebViewClient());
    }
}
