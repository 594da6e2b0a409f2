/*
 * Shows a certificate report page in a WebView. The number from the "certNo" intent extra is
 * appended to a fixed report-check address, and the view is torn down when the screen is
 * destroyed.
 */
package com.quaretec.gtjewel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

public class DiamondGIAActivity extends BaseActivity {

    public static final String TAG = DiamondGIAActivity.class.getSimpleName();

    public WebView webView;
    public String certNo;
    /**
     * The number is appended as it is, so this base must end with the query parameter.
     */
    public String reportUrlBase = "https://www.gia.edu/CN/report-check?reportno=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_gia);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;

        certNo = getIntent().getStringExtra("certNo");
        Log.d(TAG, "certNo = " + certNo);

        String reportUrl = reportUrlBase + certNo;

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this view instead of passing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(reportUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blanking, stopping and detaching the clients before destroy releases the page. The null
        // check and reset make a second call do nothing.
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
