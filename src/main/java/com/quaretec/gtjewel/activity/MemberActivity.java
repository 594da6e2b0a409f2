/*
 * Member hub screen: it shows the brand avatar and name with the user code, and routes taps to the
 * order, feedback, help, about and settings screens. updateUserInfo runs in onCreate and again in
 * every onResume, so changes made in other screens show up on return. Logout goes logout (confirm
 * dialog) → performLogout → requestLogout (server call). On result "00" it clears the stored login
 * token, finishes every activity collected by ActivityCollectorUtil and starts LoginActivity.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;
import com.quaretec.gtjewel.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Manage a Member Information.
 *
 */
public class MemberActivity extends BaseActivity {

	public static final String TAG = MemberActivity.class.getSimpleName();
	public MainService mainService;
	public CircleImageView avatarView;
	public TextView nameView;

	/**
	 * The tapped view's tag carries the order status and is passed as the "orderStatus" extra. A
	 * view without a tag throws a NullPointerException on toString.
	 */
	public void goOrderDetail(View view) {
		Intent intentActivity = new Intent(MemberActivity.this, MemberOrderActivity.class);
		intentActivity.putExtra("orderStatus", view.getTag().toString());
		startActivity(intentActivity);
	}

	public void goFeedback(View view) {
		startActivity(new Intent(this, MemberFeedbackActivity.class));
	}

	public void goHelp(View view) {
		startActivity(new Intent(this, MemberHelpActivity.class));
	}

	public void goAbout(View view) {
		startActivity(new Intent(this, MemberAboutActivity.class));
	}

	public void goSetting(View view) {
		startActivity(new Intent(this, MemberSettingActivity.class));
	}

	/**
	 * Removes every entry in the "loginToken" preferences. commit writes synchronously, so the
	 * token is gone before LoginActivity starts.
	 */
	public final void clearLoginToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("loginToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Binds the views and shows the user's avatar and name.
	 */
	public final void updateUserInfo() {
		// The views are looked up again on every call, because this method also runs from
		// onResume.
		progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
		progressLayout.setOnClickListener(null);

		avatarView = (CircleImageView) findViewById(R.id.member_user_avatar);
		nameView = (TextView) findViewById(R.id.member_user_name);

		// The placeholder shows while loading and the same image shows if the load fails.
		// SIZE_ORIGINAL loads the image at its source size instead of scaling it to the view.
		RequestOptions options = new RequestOptions()
			.placeholder(R.drawable.common_img)            // 占位图
			.error(R.drawable.common_img)          // 异常图
			.override(Target.SIZE_ORIGINAL);

		Glide.with(appContext)                 // 上下文
			.load(app.getBrandAvatar())  // 图片路径
			.apply(options)      // 图片显示配置
			.into(avatarView);                    // 指定ImageView

		// For example, brand "Gold" with code "A01" is shown as "Gold (A01)".
		nameView.setText(app.getBrandName() + " (" + app.getUserCode() + ")");
	}

	/**
	 * Static bridge that the confirm listener in logout uses to reach requestLogout.
	 */
	public static void performLogout(MemberActivity activity) {
		activity.requestLogout();
	}

	/**
	 * User logout.
	 */
	public final void requestLogout() {
		Log.d(TAG, "-----------------------> Logout -----------------------");

		// The logout request sends the device id, not the user token.
		mainService.logout(DeviceUtils.getDeviceId(appContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						Log.d(TAG, "-----------------------> Logout onSubscribe");
						progressLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onNext(BaseBean baseBean) {
						Log.d(TAG, "-----------------------> Logout onNext");
						// On success the order is: clear the token, finish all collected
						// activities (including this one, added in onCreate), then start the login
						// screen.
						if (baseBean.getResult().equals("00")) {
							clearLoginToken(appContext);
							ActivityCollectorUtil.finishAll();
							Intent intent = new Intent(appContext, LoginActivity.class);
							appContext.startActivity(intent);
						} else {
							// Any other result leaves the stored token and the open screens in
							// place.
							showNetworkError();
						}
					}
					@Override
					public void onError(Throwable e) {
						Log.d(TAG, "-----------------------> Login onError");
						progressLayout.setVisibility(View.GONE);
						showNetworkError();
					}
					@Override
					public void onComplete() {
						Log.d(TAG, "-----------------------> registerAccount onComplete");
						progressLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Asks for confirmation, then logs the user out.
	 */
	public void logout(View view) {
		// The popup callbacks only write log lines.
		new XPopup.Builder(appContext).setPopupCallback(new XPopupCallback() {
			  @Override
			  public void onShow() {
				  Log.d("tag", "onShow");
			  }

			  @Override
			  public void onDismiss() {
				  Log.d(TAG, "onDismiss");
			  }
		})
		.asConfirm("退出登录", "确定退出登录？", new OnConfirmListener() {
				@Override
		  		public void onConfirm() {
					performLogout(MemberActivity.this);
		  		}
		}).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member);
		ActivityCollectorUtil.addActivity(this);
		appContext = this;

		this.refreshCartCount();
		mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/mall/r/").addConverterFactory(GsonConverterFactory.create()), MainService.class);

		// On a first start, onResume runs right after onCreate, so updateUserInfo runs twice.
		updateUserInfo();
	}

	@Override
	public void titleBackClick(View view) {
		// The title back button starts MainActivity instead of using the base class behaviour.
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call in onCreate.
		ActivityCollectorUtil.activities.remove(this);
	}
}
