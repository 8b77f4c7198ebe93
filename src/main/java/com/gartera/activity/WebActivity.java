/*
 * Shows one web page whose address comes from the webViewActivityUrl extra, with JavaScript turned
 * on, and keeps all navigation inside the same WebView.
 */
package com.gartera.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartera.config.LanguageManager;
import com.gartera.sdk.R;

/**
 * 显示网页的页面
 */
public class WebActivity extends SdkActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        String webUrl = getIntent().getStringExtra("webViewActivityUrl");
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        if (!(webUrl.startsWith("http://") || webUrl.startsWith("https://"))) {
            webUrl = "http://" + webUrl;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(webUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the LanguageManager language before any resources are read
        // from it.
        super.attachBaseContext(LanguageManager.getInstance().initLanguage(newBase));
    }
}
