/*
 * Lets a logged-in user change their password: a click on the confirm button reads the three text
 * fields, checks them locally, then sends the old and new password with the user's id and token to
 * the updatePassword call of a Retrofit MainService. The request runs on an io thread and its
 * single BaseBean answer is handled on the main thread, where a progress overlay is shown on
 * subscribe and hidden on error or completion. On success every activity registered with
 * ActivityCollectorUtil is finished and the login screen is opened, so the user must sign in again
 * with the new password.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 修改密码
 */
public class PwdEditActivity extends BaseActivity {
    public static final String logTag = PwdEditActivity.class.getSimpleName();

    /**
     * Built once in onCreate with a Gson converter; every click reuses it, so it must exist before
     * the button listener can fire.
     */
    public MainService service;    // API 服务接口
    
    public EditText oldPwdEdit;    // 原始密码
    public EditText newPwdEdit;    // 新密码
    public EditText confirmPwdEdit;    // 确认密码
    public Button confirmButton;   // 确认按钮

    /**
     * Refreshed from the text fields on every click, so these hold the last submitted values, not
     * live input.
     */
    public String oldPassword = "";    // 原始密码
    public String newPassword = "";    // 第一次输入密码
    public String confirmPassword = "";    // 第二次输入密码

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_password_edit);    // 修改密码

        ActivityCollectorUtil.addActivity(this);    // 添加该活动到 ActivityCollectorUtil

        // Set before any listener is attached, since toasts, showToast and the login Intent all
        // use appContext as their Context.
        appContext = this;
        service = TextHelper.createService(
                TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                        .addConverterFactory(GsonConverterFactory.create()),
                MainService.class
        );    // 初始化接口服务
        progressLayout = findViewById(R.id.progress_bar);
        // Setting a listener, even null, makes the overlay clickable, so while it is visible it
        // swallows taps instead of passing them to the form below.
        progressLayout.setOnClickListener(null);

        oldPwdEdit = findViewById(R.id.etx_old_pwd); // 原始密码
        newPwdEdit = findViewById(R.id.etx_edit_pwd1); // 新密码
        confirmPwdEdit = findViewById(R.id.etx_edit_pwd2); // 确认密码

        confirmButton = findViewById(R.id.btn_edit_pwd);    // 确认按钮
        confirmButton.setOnClickListener(
                v -> {
                    oldPassword = oldPwdEdit.getText().toString();     // 原始密码
                    newPassword = newPwdEdit.getText().toString();     // 第一次输入密码
                    confirmPassword = confirmPwdEdit.getText().toString(); // 第二次输入密码

                    // Only a fixed mask is appended after each label, so the typed passwords never
                    // reach the log.
                    TextHelper.appendAndLog(
                            TextHelper.newBuilder("原密码："),
                            "******",
                            logTag
                    );
                    TextHelper.appendAndLog(
                            TextHelper.newBuilder("密码1："),
                            "******",
                            logTag
                    );
                    TextHelper.appendAndLog(
                            TextHelper.newBuilder("密码2："),
                            "******",
                            logTag
                    );

                    // Checks run in field order and stop at the first failure: each shows a toast,
                    // moves focus to the field to fix and returns before any request is made. For
                    // example, old filled and new empty gives 请输入新密码 with focus on the
                    // new-password field.
                    if (TextUtils.isEmpty(oldPassword)) {
                        Toast.makeText(appContext, "请输入原密码", Toast.LENGTH_SHORT).show();
                        oldPwdEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(newPassword)) {
                        Toast.makeText(appContext, "请输入新密码", Toast.LENGTH_SHORT).show();
                        newPwdEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        Toast.makeText(appContext, "请确认新密码", Toast.LENGTH_SHORT).show();
                        confirmPwdEdit.requestFocus();
                        return;
                    }

                    // Runs only after all three fields are non-empty; a case-sensitive mismatch
                    // such as abc and ABC is rejected here and focus goes to the confirm field.
                    if (!newPassword.equals(confirmPassword)) {
                        Toast.makeText(appContext, "两次输入密码不同", Toast.LENGTH_SHORT).show();;
                        confirmPwdEdit.requestFocus();
                        return;
                    }

                    Log.d(logTag, "-----------------------> checkPhoneNum <-----------------------");
                    service
                            .updatePassword(app.getLoginUserId(), oldPassword, newPassword, app.getUserToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Observer<BaseBean>() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                            Log.d(logTag, "-----------------------> checkPhoneNum onSubscribe");
                                            progressLayout.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onNext(BaseBean baseBean) {
                                            Log.d(logTag, "-----------------------> checkPhoneNum onNext");
                                            // Result codes are compared as strings: 00 ends the
                                            // session and sends the user to login, 05 asks to
                                            // re-enter the old password, 09 reports the user as
                                            // missing, and any other value is shown as a network
                                            // error.
                                            if (baseBean.getResult().equals("00")) {
                                                showToast(appContext, "修改成功，请重新登录");
                                                ActivityCollectorUtil.finishAll(); // 关闭所有活动
                                                appContext.startActivity(new Intent(appContext, LoginActivity.class));  // 跳转到登录界面
                                            } else if (baseBean.getResult().equals("05")) {
                                                showToast(appContext, "原密码错误，请重新输入");
                                                oldPwdEdit.requestFocus();
                                            } else if (baseBean.getResult().equals("09")) {
                                                showToast(appContext, "用户不存在");
                                            } else {
                                                showNetworkError();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Log.d(logTag, "-----------------------> checkPhoneNum onError");
                                            // The overlay is hidden on both error and completion,
                                            // because an error ends the stream without onComplete.
                                            progressLayout.setVisibility(View.GONE);

                                            showNetworkError();
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d(logTag, "-----------------------> checkPhoneNum onComplete");
                                            progressLayout.setVisibility(View.GONE); // 隐藏缓冲区
                                        }
                                    }
                            );
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so finishAll no longer sees this destroyed
        // screen.
        ActivityCollectorUtil.activities.remove(this);
    }
}
