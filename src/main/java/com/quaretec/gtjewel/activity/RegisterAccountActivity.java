/*
 * Second registration step: collects a login name and a password typed twice, checks them locally,
 * and posts them with the phone number from the previous screen to MainService.register. onCreate
 * wires the views and listeners. The register button's click handler reads the inputs into the
 * String fields and validates them in order. It then subscribes to the request, with the work on
 * the IO scheduler and the callbacks on the main thread. A successful response carries the
 * returned user id forward to RegisterSubmitActivity.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.LoginDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterAccountActivity extends BaseActivity {

    public static final String TAG = RegisterAccountActivity.class.getSimpleName();
    /**
     * Built once in onCreate and reused for every register click.
     */
    public MainService service;
    public EditText loginNameInput, password1Input, password2Input;
    public Button registerButton;

    /**
     * The last three are refilled from the inputs on each register click. userMobile is
     * overwritten from the launching Intent and becomes null if that extra is absent, a case the
     * isEmpty check covers.
     */
    public String userMobile = "", loginName = "", password = "", confirmPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        // Registers this screen with ActivityCollectorUtil; onDestroy removes it from the same
        // list, so the two calls must stay paired.
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        // Supplied by RegisterPhoneActivity after a successful SMS check; getStringExtra returns
        // null when the extra is missing.
        userMobile = getIntent().getStringExtra("userMobile");
        Log.d(TAG, "userMobile = " + userMobile);

        //Retrofit 2
        service = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        progressLayout = (RelativeLayout)findViewById(R.id.progress_bar);
        // A null listener still makes the overlay clickable, so while it is visible it consumes
        // taps instead of letting them reach the inputs and register button underneath.
        progressLayout.setOnClickListener(null);

        loginNameInput = (EditText)findViewById(R.id.register_login_name);
        password1Input = (EditText)findViewById(R.id.register_login_password1);
        password2Input = (EditText)findViewById(R.id.register_login_password2);
        registerButton = (Button)findViewById(R.id.btn_register_account);

        // Each input swaps its own border drawable on focus change, so only the active field is
        // highlighted.
        loginNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    loginNameInput.setBackgroundResource(R.drawable.border_selected_shape);
                else
                    loginNameInput.setBackgroundResource(R.drawable.border_unselect_shape);
            }
        });
        password1Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    password1Input.setBackgroundResource(R.drawable.border_selected_shape);
                else
                    password1Input.setBackgroundResource(R.drawable.border_unselect_shape);
            }
        });
        password2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    password2Input.setBackgroundResource(R.drawable.border_selected_shape);
                else
                    password2Input.setBackgroundResource(R.drawable.border_unselect_shape);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are re-read on every click, so edits made after a rejected attempt
                // are picked up.
                loginName = loginNameInput.getText().toString();
                password = password1Input.getText().toString();
                confirmPassword = password2Input.getText().toString();

                // Checks run in a fixed order and stop at the first failure, focusing the field at
                // fault. The phone number comes first because nothing on this screen can supply
                // it.
                if (TextUtils.isEmpty(userMobile)) {
                    Toast.makeText(appContext, "手机号码参数丢失", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(loginName)) {
                    Toast.makeText(appContext, "请输入用户账号", Toast.LENGTH_SHORT).show();
                    loginNameInput.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(appContext, "请输入用户密码", Toast.LENGTH_SHORT).show();
                    password1Input.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(appContext, "请确认用户密码", Toast.LENGTH_SHORT).show();
                    password2Input.requestFocus();
                    return;
                }
                // Exact, case-sensitive comparison: "abc" and "abc " differ and block the request.
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(appContext, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                    password2Input.requestFocus();
                    return;
                }

                Log.d(TAG, "----------------------->  registerAccount -----------------------");
                // The device description and device id are sent along with the credentials.
                // subscribeOn(io) keeps the call off the main thread, and observeOn(mainThread)
                // lets the callbacks change views and show toasts.
                service.register(userMobile, loginName, password, getDeviceInfo(),
                        DeviceUtils.getDeviceId(appContext))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LoginDataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(TAG, "-----------------------> registerAccount onSubscribe");
                                // The overlay is shown before the request starts and is hidden
                                // again only in onError or onComplete.
                                progressLayout.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onNext(LoginDataBean bean) {
                                Log.d(TAG, "-----------------------> registerAccount onNext");
                                // Success needs both result "00" and a non-empty user id; "00"
                                // without an id falls to showNetworkError() like any unknown
                                // result. The next screen is started without finishing this one.
                                if (bean.getResult().equals("00") && !TextUtils.isEmpty(bean.getUser_id())) {
                                    showToast(appContext, "注册成功");
                                    Intent intent = new Intent(RegisterAccountActivity.this, RegisterSubmitActivity.class);
                                    intent.putExtra("userId", bean.getUser_id());
                                    startActivity(intent);
                                } else if (bean.getResult().equals("02"))
                                    showToast(appContext, "用户账号已存在");
                                else showNetworkError();
                            }
                            @Override
                            public void onError(Throwable e) {Log.d(TAG, "-----------------------> registerAccount onError");
                                // onComplete never follows onError, so the overlay must be hidden
                                // here as well.
                                progressLayout.setVisibility(View.GONE);
                                showNetworkError();
                            }
                            @Override
                            public void onComplete() {Log.d(TAG, "-----------------------> registerAccount onComplete");
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate.
        ActivityCollectorUtil.activities.remove(this);
    }

    // The back key is swallowed on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event before the default handling; every other key still
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) { return true; }
        return super.onKeyDown(keyCode, event);
    }
}
