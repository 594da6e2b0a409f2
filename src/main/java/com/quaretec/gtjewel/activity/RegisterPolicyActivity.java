/*
 * Shows the registration policy page in a WebView with JavaScript enabled, and tears the WebView
 * down when the activity is destroyed.
 */
package com.quaretec.gtjewel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

public class RegisterPolicyActivity extends BaseActivity {

    public String policyUrl = "http://shop.example/policy.html";
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_policy);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;

        webView = (WebView)findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(policyUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Blanks and stops the page and detaches the clients before destroy(); setting the field
        // to null makes this block run at most once.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        ActivityCollectorUtil.activities.remove(this);
    }
}
