/*
 * Help page: onCreate fetches the settings, takes the help content from the response and passes it
 * to loadHelpContent. loadHelpContent wraps the content in a minimal UTF-8 HTML page, configures
 * the WebView and loads the page. toTop animates the WebView's scroll back to the top. onDestroy
 * cancels the animation and tears down the WebView.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.SettingDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All questions by members.
 *
 */
public class MemberHelpActivity extends BaseActivity {

	public static final String TAG = MemberHelpActivity.class.getSimpleName();
	public MainService mainService;
	public WebView helpWebView;
	/**
	 * Holds the full page built by loadHelpContent, which the posted runnable reads later.
	 */
	public String helpHtml;
	public String helpContent;
	public ValueAnimator valueAnimator;

	/**
	 * The content is placed as-is inside a div in the body. For example, "<p>Q</p>" ends up
	 * between the div tags of an otherwise fixed page.
	 */
	public final void loadHelpContent(String content) {
		helpHtml = TextHelper.concat
				("<!DOCTYPE html>\n" +
					"<html>\n" +
					"<head>\n" +
					"    <meta charset=\"utf-8\">\n" +
					"</head>\n" +
					"<body>\n" +
					"<div>\n",
					content,
					"</div>\n" +
					"</body>\n" +
					"</html>"
				);

		Log.d(TAG, helpHtml);

		// Looks up the same view that onCreate already bound.
		helpWebView = (WebView) findViewById(R.id.member_help_content);
		helpWebView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = helpWebView.getSettings();
		// javaScript
		webSettings.setJavaScriptEnabled(true);
		// JavaScript is enabled and may open windows without a user action.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Zoom
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom works, but the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		// media
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		// display
		webSettings.setUseWideViewPort(true);
		// A wide viewport with overview mode starts the page zoomed out to fit the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// data & file
		webSettings.setDomStorageEnabled(true);
		// File access is turned off, including for file URLs.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Cache
		webSettings.setAppCacheEnabled(true);
		// The app cache is stored in the app's own cache directory.
		webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		helpWebView.setWebChromeClient(new WebChromeClient() {
		});
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Posting to the decor view runs the load on the main thread after the current layout
		// work.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// With a null base URL, relative links in the content have no base to resolve
				// against.
				helpWebView.loadDataWithBaseURL(null, helpHtml, "text/html", "utf-8", null);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_help);
		ActivityCollectorUtil.addActivity(this);
		appContext = this;
		helpWebView = (WebView) findViewById(R.id.member_help_content);

		mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/mall/r/").addConverterFactory(GsonConverterFactory.create()), MainService.class);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
		progressLayout.setOnClickListener(null);

		Log.d(TAG, "-----------------------> initData <-----------------------");

		// This is the same settings call as the about page, but only the help field is used.
		mainService.getSetting(app.getUserToken())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SettingDataBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						Log.d(TAG, "-----------------------> initData onSubscribe");
						progressLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onNext(SettingDataBean settingDataBean) {
						Log.d(TAG, "-----------------------> initData onNext");
						// "00" is the success code; any other result shows the network error and
						// loads no page.
						if (settingDataBean.getResult().equals("00")) {
							helpContent = settingDataBean.getSubject().getApp_help();
							loadHelpContent(helpContent);
						} else {
							showNetworkError();
						}
					}
					@Override
					public void onError(Throwable e) {
						Log.d(TAG, "-----------------------> initData onError");
						progressLayout.setVisibility(View.GONE);
						showNetworkError();
					}
					@Override
					public void onComplete() {
						Log.d(TAG, "-----------------------> initData onComplete");
						progressLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * To top.
	 */
	public void toTop(View view) {
		Log.d(TAG, TextHelper.newBuilder("---------toTop ").append(helpWebView.getScrollY()).append("---------").toString());
		// Animates scrollY from its current value to 0 over 1000 ms. helpWebView is set in onCreate,
		// before the help content loads; onDestroy cancels the animation.
		valueAnimator = ValueAnimator.ofInt(helpWebView.getScrollY(), 0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value goes from the start offset down to 0. For example, 800 falls
				// to 0 over the 1000 ms set below.
				int scrollY = (Integer) animation.getAnimatedValue();
				Log.d(TAG, String.valueOf(scrollY));
				// Only the vertical position changes; x stays at 0.
				helpWebView.scrollTo(0, scrollY);
			}
		});
		valueAnimator.setDuration(1000);
		// Each tap replaces the field with a new animator.
		valueAnimator.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown order: stop a running to-top animation, hide the view, load a blank page, stop
		// loading, detach both clients, destroy, then null the field so later calls skip it.
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		if (helpWebView != null) {
			helpWebView.setVisibility(View.GONE);
			helpWebView.loadUrl("about:blank");
			helpWebView.stopLoading();
			helpWebView.setWebChromeClient(null);
			helpWebView.setWebViewClient(null);
			helpWebView.destroy();
			helpWebView = null;
		}
		// Undoes the addActivity call in onCreate.
		ActivityCollectorUtil.activities.remove(this);
	}
}
