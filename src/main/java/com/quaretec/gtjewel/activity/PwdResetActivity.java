/*
 * Resets a password without the old one, using an SMS code tied to a phone number. The send-code
 * view first calls MainService.checkMobile and, only for the 09 answer, requests a code from
 * SMSSDK while a per-second countdown locks the view. The reset button validates the form,
 * verifies the code through SMSSDK and only on success calls resetPassword, which posts number,
 * new password and device id and, on 00, finishes all registered activities and opens login.
 * resetCountdown alone stops the timer and restores the send view, on finish, SMS failure and
 * destroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 重置密码
 */
public class PwdResetActivity extends BaseActivity {
    public static final String logTag = PwdResetActivity.class.getSimpleName();

    public MainService service;    // API 服务接口

    public TextView sendCodeView;     // 发送验证码按钮
    public Button resetButton;        // 重置密码
    public LinearLayout phoneLayout;       // 手机号布局
    public LinearLayout codeLayout;       // 验证码布局
    public EditText phoneEdit;        // 手机号
    public EditText codeEdit;         // 验证码
    public EditText newPwdEdit;       // 新密码
    public EditText confirmPwdEdit;   // 确认密码

    /**
     * Created lazily by sendVerifyCode and set back to null by resetCountdown, so a non-null task
     * means a countdown is running.
     */
    public TimerTask countdownTask;       // 倒计时任务
    public Timer countdownTimer;         // 倒计时计时器
    /**
     * Seconds left before another code can be requested; starts at the SDK interval divided by
     * 1000 and is changed only on the UI thread.
     */
    public int countdownSeconds;                      // 倒计时秒数


    /**
     * resetPassword reads phoneNumber and newPassword from these fields rather than from
     * parameters, so they must still hold the submitted values when the asynchronous code check
     * succeeds.
     */
    public String verifyCode = "";     // 验证码
    public String phoneNumber = "";    // 手机号码
    public String newPassword = "";    // 第一次输入密码
    public String confirmPassword = "";    // 第二次输入密码


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_password_reset);

        ActivityCollectorUtil.addActivity(this);    // 添加该活动到 ActivityCollectorUtil

        appContext = this;
        service = TextHelper.createService(
                TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                        .addConverterFactory(GsonConverterFactory.create()),
                MainService.class
        );    // 初始化接口服务

        // 初始化短信验证 SDK
        SMSSDK.getInstance().initSdk(this);
        // 设置验证码发送间隔时间（60 秒）
        SMSSDK.getInstance().setIntervalTime(1000 * 60);
        SMSSDK.getInstance().setDebugMode(true);


        progressLayout = findViewById(R.id.progress_bar);
        // A listener, even null, makes the overlay clickable so it absorbs taps on the form while
        // visible.
        progressLayout.setOnClickListener(null);

        phoneLayout = findViewById(R.id.linear_verify_phone);
        codeLayout = findViewById(R.id.linear_verify_code);
        phoneEdit = findViewById(R.id.etx_verify_phone);  // 手机号
        codeEdit = findViewById(R.id.etx_verify_code);  // 验证码
        sendCodeView = findViewById(R.id.etx_verify_send);  // 发送验证码按钮
        newPwdEdit = findViewById(R.id.etx_reset_pwd1);  // 新密码
        confirmPwdEdit = findViewById(R.id.etx_reset_pwd2);  // 确认密码
        resetButton = findViewById(R.id.btn_reset_pwd);  // 重置密码

        // The two focus listeners only swap the border drawable of the surrounding layout to mark
        // which input is active.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    phoneLayout.setBackgroundResource(R.drawable.border_selected_shape);
                } else {
                    phoneLayout.setBackgroundResource(R.drawable.border_unselect_shape);
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    codeLayout.setBackgroundResource(R.drawable.border_selected_shape);
                } else {
                    codeLayout.setBackgroundResource(R.drawable.border_unselect_shape);
                }
            }
        });

        // 发送验证码
        sendCodeView.setOnClickListener(
                v -> {
                    phoneNumber = phoneEdit.getText().toString();     // 用户手机号

                    // An empty number stops here with a toast, before any request or countdown
                    // starts.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(appContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        phoneEdit.requestFocus();
                        return;
                    }

                    Log.d(logTag, "-----------------------> checkPhoneNum <-----------------------");
                    // checkMobile runs on an io thread and its answer is handled on the main
                    // thread; the overlay shows on subscribe.
                    service
                            .checkMobile(phoneNumber)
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
                                            // 00 from checkMobile is reported as 手机号码不存在 and sends
                                            // nothing; only 09 goes on to send the SMS code, and
                                            // any other result is shown as a network error.
                                            if (baseBean.getResult().equals("00")) {
                                                showToast(appContext, "手机号码不存在");
                                            } else if (baseBean.getResult().equals("09")) {
                                                // Runs on the main thread because of observeOn,
                                                // which sendVerifyCode needs since it updates
                                                // sendCodeView directly.
                                                sendVerifyCode(phoneNumber);    // 调用短信验证 SDK 的发送验证码短信
                                            } else {
                                                showNetworkError();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Log.d(logTag, "-----------------------> checkPhoneNum onError");
                                            // Hidden on error too, since a failed stream never
                                            // reaches onComplete.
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

        // 提交重置密码
        resetButton.setOnClickListener(
                v -> {
                    // All four inputs are read again at click time, so edits made after sending
                    // the code are picked up.
                    verifyCode = codeEdit.getText().toString();    // 验证码
                    phoneNumber = phoneEdit.getText().toString();     // 用户手机号
                    newPassword = newPwdEdit.getText().toString();     // 第一次输入密码
                    confirmPassword = confirmPwdEdit.getText().toString(); // 第二次输入密码

                    // Checks follow the field order and stop at the first failure with a toast,
                    // focus on the field and a return, so checkVerifyCode is reached only with a
                    // phone number, a code and two matching, non-empty passwords.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(appContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        phoneEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode) && TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(appContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
                        codeEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode)) {
                        Toast.makeText(appContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                        codeEdit.requestFocus();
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

                    // Compared with equals, so the two passwords must match exactly, including
                    // case.
                    if (!newPassword.equals(confirmPassword)) {
                        Toast.makeText(appContext, "两次输入密码不同", Toast.LENGTH_SHORT).show();;
                        confirmPwdEdit.requestFocus();
                        return;
                    }

                    // 检测短信验证码是否正确
                    checkVerifyCode(phoneNumber, verifyCode);
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so ActivityCollectorUtil.finishAll skips this
        // destroyed screen.
        ActivityCollectorUtil.activities.remove(this);
        // Stops a running resend countdown, whose timer would otherwise outlive the screen.
        resetCountdown(this);
    }

    /**
     * 执行短信验证码发送
     */
    public final void sendVerifyCode(String phoneNumber) {
        // With the 1000 * 60 interval set in onCreate this gives 60, so the view reads 重新获取 60s
        // until the first tick.
        countdownSeconds = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);   //设置倒计时时间

        // Locking the view is what keeps a second send from scheduling the same timer again before
        // resetCountdown has nulled it and made the view clickable.
        sendCodeView.setClickable(false);
        sendCodeView.setTextColor(getResources().getColor(R.color.colorGray));
        sendCodeView.setText(TextHelper.newBuilder("重新获取 ").append(countdownSeconds).append("s").toString());

        if(countdownTask == null){
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs the task on its own thread, so each tick is moved to the UI
                    // thread before touching countdownSeconds or the view.
                    PwdResetActivity.this.runOnUiThread(
                            new Runnable() {
                                public void run() {
                                    countdownSeconds--;

                                    // From 60 the ticks show 59 down to 1; on the tick that
                                    // reaches 0 the countdown is cleared and the view reset
                                    // instead of showing 0s.
                                    if (countdownSeconds <= 0) {
                                        resetCountdown(PwdResetActivity.this);
                                        return;
                                    }
                                    sendCodeView.setText(
                                            TextHelper.newBuilder("重新获取 ")
                                                    .append(countdownSeconds)
                                                    .append("s")
                                                    .toString()
                                    );
                                }
                            }
                    );
                }
            };
        }

        // Reused if still set; a fresh Timer is made after resetCountdown has nulled the old one.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        // First tick after one second, then every second, so the 60-second example unlocks after
        // about 60 seconds.
        countdownTimer.schedule(countdownTask, 1000, 1000);   //开始计时

        // The countdown is started before the asynchronous request, so the view is locked even
        // while the SMS call is pending.
        SMSSDK.getInstance().getSmsCodeAsyn(phoneNumber, "1", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                Toast.makeText(
                        appContext,
                        "发送成功，请注意查收",
                        Toast.LENGTH_SHORT
                ).show();
                // On success focus moves to the code field; the countdown keeps running so another
                // code cannot be requested until it ends.
                codeEdit.requestFocus();
            }

            @Override
            public void getCodeFail(int code, String message) {
                // A failed send clears the countdown at once, so the user may retry without
                // waiting, and the SDK's own message is shown as is.
                resetCountdown(PwdResetActivity.this);

                Toast.makeText(
                        appContext,
                        message,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * 校验短信验证码是否正确通过
     */
    public final void checkVerifyCode(String phoneNumber, String verifyCode) {
        // The answer arrives through the listener; resetPassword is called only from
        // checkCodeSuccess, so no password is sent for a code the SDK rejects.
        SMSSDK.getInstance().checkSmsCodeAsyn(phoneNumber, verifyCode, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String message) {
                resetPassword();    // 调用重置密码服务
            }

            @Override
            public void checkCodeFail(int code, String message) {
                // 4015 and 2997 map to fixed messages; any other failure is shown as the code, a
                // dash and the SDK message.
                if (code == 4015) {
                    Toast.makeText(
                            appContext,
                            "验证码错误，请重新输入",
                            Toast.LENGTH_SHORT
                    ).show();
                } else if (code == 2997) {
                    Toast.makeText(
                            appContext,
                            "请先获取验证码",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Toast.makeText(
                            appContext,
                            code + " - " + message,
                            Toast.LENGTH_SHORT
                    ).show();
                }
                // Focus returns to the code field after every failure, ready for a new entry.
                codeEdit.requestFocus();
            }
        });
    }

    /**
     * 调用服务重置用户密码
     */
    public final void resetPassword() {
        Log.d(logTag, "-----------------------> resetPassword <-----------------------");
        // Takes phoneNumber and newPassword from the fields set by the last reset click, plus a
        // device id from DeviceUtils.
        service
                .resetPassword(phoneNumber, newPassword, DeviceUtils.getDeviceId(appContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseBean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                Log.d(logTag, "-----------------------> resetPassword onSubscribe");
                                progressLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                Log.d(logTag, "-----------------------> resetPassword onNext");
                                // 00 ends the session like a successful edit: all registered
                                // activities are finished and the login screen opened; 09 shows
                                // 手机号码已存在, and anything else a network error.
                                if (baseBean.getResult().equals("00")) {
                                    showToast(appContext, "修改成功，请重新登录");
                                    ActivityCollectorUtil.finishAll(); // 关闭所有活动
                                    appContext.startActivity(new Intent(appContext, LoginActivity.class));  // 跳转到登录界面
                                } else if (baseBean.getResult().equals("09")) {
                                    showToast(appContext, "手机号码已存在");
                                } else {
                                    showNetworkError();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.d(logTag, "-----------------------> resetPassword onError");
                                // The error path hides the overlay itself because onComplete will
                                // not follow.
                                progressLayout.setVisibility(View.GONE);

                                showNetworkError();
                            }

                            @Override
                            public void onComplete() {
                                Log.d(logTag, "-----------------------> resetPassword onComplete");
                                progressLayout.setVisibility(View.GONE); // 隐藏缓冲区
                            }
                        }
                );
    }

    /**
     * 重置短信倒计时
     */
    public static void resetCountdown(PwdResetActivity activity) {
        // Both objects are cancelled and nulled so the next sendVerifyCode creates fresh ones, as
        // a cancelled Timer or TimerTask cannot be scheduled again. Calling this with no countdown
        // running only resets the view, since each step checks for null.
        if (activity.countdownTimer != null) {
            activity.countdownTimer.cancel();
            activity.countdownTimer = null;
        }
        if (activity.countdownTask != null) {
            activity.countdownTask.cancel();
            activity.countdownTask = null;
        }
        // Restores the text, clickability and colour of the view that sendVerifyCode changed.
        activity.sendCodeView.setText("重新获取验证码");
        activity.sendCodeView.setClickable(true);
        activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
    }
}
