/*
 * Shows the about page: the installed version name, support text from the server, and links to
 * call customer service or open an update download. onCreate builds a MainService client, binds
 * the two text views and calls initData, which fetches the settings once. A successful response
 * fills servicePhone, latestVersion and downloadUrl, and the click handlers goService and goUpdate
 * read those fields later. The activity registers itself with ActivityCollectorUtil in onCreate
 * and removes itself in onDestroy.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.SettingDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * About page: customer service number, app version and support info.
 *
 */
public class MemberAboutActivity extends BaseActivity {

	public static final String TAG = MemberAboutActivity.class.getSimpleName();
	public MainService mainService;
	public TextView versionText;
	public TextView supportText;
	/**
	 * These three fields stay null until a settings response with result "00" arrives, and all
	 * three are assigned together in onNext.
	 */
	public String servicePhone;
	public String latestVersion;
	public String downloadUrl;

	/**
	 * Shows a confirm dialog whose message is servicePhone. On confirm, ACTION_DIAL opens the
	 * dialer with the number filled in, and the user still has to place the call.
	 */
	public void goService(View view) {
		new XPopup.Builder(appContext)
				.asConfirm("拨打客服", servicePhone, "取消", "拨号", new OnConfirmListener() {
					  @Override
					  public void onConfirm() {
						  Intent intentDial = new Intent(Intent.ACTION_DIAL);
						  // For a phone value "12345" the resulting URI is "tel:12345".
						  intentDial.setData(Uri.parse(TextHelper.newBuilder("tel:").append(servicePhone).toString()));
						  startActivity(intentDial);
					  }
				  }, null, false)
				.show();
	}

	public void goUpdate(View view) {
		// This is exact string equality, so any mismatch with the server's version offers the
		// update, whether the local build is older or newer. Without a settings response there is
		// no version and no download address to compare and open.
		if (latestVersion == null) {
			showNetworkError();
		} else if (DeviceUtils.getVersionName(appContext).equals(latestVersion)) {
			super.showToast(appContext, "已是最新版本");
		} else {
			new XPopup.Builder(appContext)
					.asConfirm("版本更新", "是否前往更新最新版本？", "取消", "立即前往", new OnConfirmListener() {
						  @Override
						  public void onConfirm() {
							  // downloadUrl is assigned in the same onNext step as latestVersion,
							  // so this branch only runs after that step.
							  Uri uri = Uri.parse(downloadUrl);
							  Intent intentViaBrowser = new Intent(Intent.ACTION_VIEW, uri);
							  startActivity(intentViaBrowser);
						  }
					  }, null, false)
					.show();
		}
	}

    @Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_member_about);
		ActivityCollectorUtil.addActivity(this);
		// appContext must be set before initData, because the callbacks and dialogs below use it.
		appContext = this;

		// Builds the Retrofit service against the fixed base URL, with Gson turning the JSON
		// replies into beans.
		mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/mall/r/").addConverterFactory(GsonConverterFactory.create()), MainService.class);

 		versionText = (TextView) findViewById(R.id.member_about_version);
 		supportText = (TextView) findViewById(R.id.member_about_support);
		initData();
 	}

	private void initData() {
		// setOnClickListener(null) still makes the overlay clickable, so it absorbs taps on the
		// views beneath it while it is visible.
		progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
		progressLayout.setOnClickListener(null);

		Log.d(TAG, "-----------------------> initData <-----------------------");

		// The request runs on the io scheduler and the callbacks run on the main thread, so they
		// can touch the views.
		mainService.getSetting(app.getUserToken())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SettingDataBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						Log.d(TAG, "-----------------------> initData onSubscribe");
						// The overlay is shown here and hidden in onComplete or onError, whichever
						// ends the stream.
						progressLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onNext(SettingDataBean settingDataBean) {
						Log.d(TAG, "-----------------------> initData onNext");
						// "00" is the success code. For any other result the fields stay null, so
						// a later goUpdate reports a network error.
						if (settingDataBean.getResult().equals("00")) {
							servicePhone = settingDataBean.getSubject().getApp_service();
							latestVersion = settingDataBean.getSubject().getApp_version();
							downloadUrl = settingDataBean.getSubject().getApp_android();
							// This shows the locally installed version name, not the server's
							// latestVersion.
							versionText.setText(DeviceUtils.getVersionName(appContext));
							supportText.setText(settingDataBean.getSubject().getApp_support());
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call in onCreate.
		ActivityCollectorUtil.activities.remove(this);
	}
}
