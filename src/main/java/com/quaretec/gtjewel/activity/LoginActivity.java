/*
 * Signs a user in: onCreate builds the Retrofit MainService and wires the two inputs, and logIn
 * checks both fields before sending the name, password and device id off the main thread. The
 * reply is handled on the main thread, where its result code picks the next step. On "00" it saves
 * the user id and token to the "loginToken" preferences and the app object, then opens
 * MainActivity. On "02" or "04" it opens RegisterSubmitActivity, and other codes show a toast. The
 * progress overlay is shown on subscribe and hidden on error or completion, and the Back key is
 * swallowed so this screen cannot be left that way.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();

    //定义接口
    public MainService mainService;

    /**
     * Filled from the inputs on each logIn call, so they hold the last values tried, whether or
     * not the login succeeded.
     */
    public String userName;
    public String password;

    /**
     * Bound in onCreate; logIn and both focus listeners read these fields, so they must be set
     * before any click or focus change reaches them.
     */
    public EditText userNameInput;
    public EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stored in the base class field; the toasts in logIn use it as their context.
        appContext = this;

        //接口设置
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        // Calling setOnClickListener with null still marks the overlay clickable, so while it is
        // visible it absorbs taps meant for the buttons beneath it.
        progressLayout = findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);

        //绑定用户密码输入框
        userNameInput = findViewById(R.id.login_name);
        passwordInput = findViewById(R.id.login_password);
        //绑定获得焦点
        userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭活动从管理器中释放
        ActivityCollectorUtil.activities.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back before super sees it, so the login screen stays open; every
        // other key falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //界面跳转
    public void signIn(View view) {
        Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
        startActivity(intent);
    }

    public void forgetPwd(View view) {
        Intent intent = new Intent(LoginActivity.this, PwdResetActivity.class);
        startActivity(intent);
    }

    public void logIn(View view) {
        // TextUtils.isEmpty only rejects null or zero length, so a name or password made of spaces
        // passes and is sent as typed. The name is checked first, so with both fields empty only
        // the name toast shows and the name field gets focus.
        userName = userNameInput.getText().toString();
        password = passwordInput.getText().toString();
        //用户名为空
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(appContext, "请输入用户名或者手机号", Toast.LENGTH_SHORT).show();
            //获得焦点
            userNameInput.requestFocus();
            return;
        }
        //密码为空
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(appContext, "请输入您的密码", Toast.LENGTH_SHORT).show();
            //获得焦点
            passwordInput.requestFocus();
            return;
        }
        Log.d(TAG, "-----------------------> Login -----------------------");
        //请求--------------------------------------------------------
        //登录请求
        mainService.login(userName, password, DeviceUtils.getDeviceId(appContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginDataBean>() {
                    // Runs before the request starts, so the overlay covers the screen for the
                    // whole call.
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG,"-----------------------> Login onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(LoginDataBean loginDataBean) {
                        Log.d(TAG,"-----------------------> Login onNext");
                        // Result codes are compared as strings; each known code has its own branch
                        // and any other code ends in showNetworkError.
                        if (loginDataBean.getResult().equals("00")) {
                            //使用共享属性保存会话---------------------------
                            SharedPreferences.Editor editor = getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit();
                            // commit writes synchronously, so the id and token are stored before
                            // MainActivity opens; the same values also go to the app object, which
                            // MainActivity reads through getLoginUserId.
                            editor.putString("userId", loginDataBean.getUser_id());
                            editor.putString("userToken", loginDataBean.getUser_token());
                            editor.commit();

                            app.setUserId(loginDataBean.getUser_id());
                            app.setUserToken(loginDataBean.getUser_token());

                            //页面跳转--------------------------------------
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else if (loginDataBean.getResult().equals("02")) {
                            showToast(appContext, "请提交审核资料");
                            // Codes "02" and "04" both hand the returned user id to
                            // RegisterSubmitActivity, while "03", "05" and "09" only show a toast
                            // and leave the user on this screen.
                            goRegisterSubmit(loginDataBean.getUser_id());
                        } else if (loginDataBean.getResult().equals("03")) {
                            showToast(appContext, "资料审核中");
                        } else if (loginDataBean.getResult().equals("04")) {
                            showToast(appContext, "资料审核未通过，请重新提交");
                            goRegisterSubmit(loginDataBean.getUser_id());
                        } else if (loginDataBean.getResult().equals("05")) {
                            showToast(appContext, "密码错误");
                        } else if (loginDataBean.getResult().equals("09")) {
                            showToast(appContext, "账户不存在");
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG,"-----------------------> Login onError");
                        // A failure from the network or from converting the reply hides the
                        // overlay and shows the generic network error; onComplete does not follow
                        // an onError.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG,"-----------------------> registerAccount onComplete");
                        // Hides the overlay after a successful reply; it runs after onNext,
                        // including after MainActivity has been started.
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Passes the user id as the "userId" string extra; both callers give it the id from the login
     * reply.
     */
    public final void goRegisterSubmit(String userId) {
        //页面跳转--------------------------------------
        Intent intent = new Intent(LoginActivity.this, RegisterSubmitActivity.class);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }

    /**
     * Holds the activity in a final field and on each focus change sets the name field's border to
     * the selected shape when focused and to the unselected shape when not.
     */
    private static class UserNameFocusListener implements View.OnFocusChangeListener {
      public final LoginActivity activity;

      public UserNameFocusListener(LoginActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
              activity.userNameInput.setBackgroundResource(R.drawable.border_selected_shape);
            } else {
              activity.userNameInput.setBackgroundResource(R.drawable.border_unselect_shape);
            }
      }
    }

    /**
     * Same as the name listener, but restyles only the password field.
     */
    private static class PasswordFocusListener implements View.OnFocusChangeListener {
      public final LoginActivity activity;

      public PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
              activity.passwordInput.setBackgroundResource(R.drawable.border_selected_shape);
            } else {
              activity.passwordInput.setBackgroundResource(R.drawable.border_unselect_shape);
            }
      }
    }
}
