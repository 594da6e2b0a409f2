package com.quaretec.gtjewel.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RingDetailActivity$8 extends WebViewClient {
    public RingDetailActivity$8(RingDetailActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {// 对url进行拦截，在webview里面加载
        // Loads every link in this same WebView; returning true stops the default handling.
        view.loadUrl(url);
        return true;
    }
}
