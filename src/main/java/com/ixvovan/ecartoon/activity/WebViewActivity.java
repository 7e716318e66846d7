/*
 * Loads a URL in a WebView with JavaScript and DOM storage enabled and keeps link navigation
 * inside the view. The title comes from the intent when one is given; otherwise hasTitle is false
 * and the page title reported by the WebChromeClient is used. Back steps through the page history
 * before leaving, and the WebView is destroyed along with the activity.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;

/**
 * 网页：加载 extra "url"，标题取 extra "title"，没有时用网页自己的标题
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);
        String title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
        // Sets an empty title first, so no stale label shows until the page reports its own.
        setTitle(hasTitle ? title : "");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading the URL here keeps the navigation in this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!hasTitle) {
                    setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** 返回键先在网页里后退 */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, releasing the WebView's resources as the activity goes
        // away.
        webView.destroy();
        super.onDestroy();
    }
}
