/*
 * First registration step: checks that a phone number is not already registered, sends an SMS code
 * to it through the JPush SMS SDK, and verifies the code the user types before passing the number
 * to RegisterAccountActivity. Tapping the send link runs checkMobile, and on result "00" calls
 * sendVerifyCode, which starts a per-second countdown on a Timer and requests the code. The
 * register button validates the inputs and the policy checkbox, then calls verifySmsCode.
 * countdownTimer, countdownTask and countdownSeconds are shared by sendVerifyCode, the timer tick
 * and resetCountdown, which tears them down and restores the send link.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterPhoneActivity extends BaseActivity {

    public static final String TAG = RegisterPhoneActivity.class.getSimpleName();
    public LinearLayout verifyPhoneLayout, verifyCodeLayout;
    public EditText phoneInput, codeInput;
    public TextView sendCodeView, policyView;
    public Button registerButton;
    public CheckBox policyCheckBox;
    public MainService service;
    /**
     * Timer and task are created lazily in sendVerifyCode and set back to null by resetCountdown,
     * because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Seconds left before the send link is enabled again; it is changed only on the UI thread.
     */
    public int countdownSeconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        //Retrofit 2
        service = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        //SMS for JPush init
        SMSSDK.getInstance().initSdk(this); //sms API init
        // The interval is read back in sendVerifyCode to size the countdown, so the on-screen wait
        // follows this value: 60000 ms gives 60 s.
        SMSSDK.getInstance().setIntervalTime(60000L);
        SMSSDK.getInstance().setDebugMode(true);

        policyView = (TextView)findViewById(R.id.txt_register_policy);
        // setFlags replaces the paint's whole flag set, so antialiasing has to be set together
        // with the underline.
        policyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        policyCheckBox = (CheckBox)findViewById(R.id.chb_register_policy);
        progressLayout = (RelativeLayout)findViewById(R.id.progress_bar);
        // Makes the overlay clickable so that it absorbs taps while a request is running.
        progressLayout.setOnClickListener(null);
        verifyPhoneLayout = (LinearLayout)findViewById(R.id.linear_verify_phone);
        verifyCodeLayout = (LinearLayout)findViewById(R.id.linear_verify_code);
        phoneInput = (EditText)findViewById(R.id.etx_verify_phone);
        codeInput = (EditText)findViewById(R.id.etx_verify_code);
        sendCodeView = (TextView)findViewById(R.id.etx_verify_send);
        registerButton = (Button)findViewById(R.id.btn_register_phone);

        // Highlights the surrounding layout rather than the EditText itself, and codeInput below
        // does the same.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    verifyPhoneLayout.setBackgroundResource(R.drawable.border_selected_shape);
                else
                    verifyPhoneLayout.setBackgroundResource(R.drawable.border_unselect_shape);
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    verifyCodeLayout.setBackgroundResource(R.drawable.border_selected_shape);
                else
                    verifyCodeLayout.setBackgroundResource(R.drawable.border_unselect_shape);
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the response callback can pass this exact number to
                // sendVerifyCode, even if the field is edited while the check runs.
                final String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(appContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    phoneInput.requestFocus();
                    return;
                } else {
                    Log.d(TAG, "-----------------------> checkPhoneNum <-----------------------");
                    service.checkMobile(phone).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    Log.d(TAG, "-----------------------> checkPhoneNum onSubscribe");
                                    progressLayout.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onNext(BaseBean bean) {
                                    Log.d(TAG, "-----------------------> checkPhoneNum onNext");
                                    // Only result "00" leads to sending a code. "09" gets its own
                                    // toast, and any other result falls back to
                                    // showNetworkError().
                                    if (bean.getResult().equals("00"))
                                        sendVerifyCode(phone);
                                    else if (bean.getResult().equals("09"))
                                        showToast(appContext, "手机号码已存在");
                                    else showNetworkError();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "-----------------------> checkPhoneNum onError");
                                    // onComplete does not follow onError, so the overlay is hidden
                                    // here too.
                                    progressLayout.setVisibility(View.GONE);
                                    showNetworkError();
                                }
                                @Override
                                public void onComplete() {
                                    Log.d(TAG, "-----------------------> checkPhoneNum onComplete");
                                    progressLayout.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                final String phone = phoneInput.getText().toString();
                // The phone is checked first; validation stops at the first problem and focuses
                // the matching control.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(appContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    phoneInput.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(code) && TextUtils.isEmpty(phone)) {
                    Toast.makeText(appContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(appContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    codeInput.requestFocus();
                    return;
                } else if (!policyCheckBox.isChecked()) {
                    Toast.makeText(appContext, "请先查看并同意《用户协议及隐私声明》", Toast.LENGTH_SHORT).show();
                    policyCheckBox.requestFocus();
                    return;
                } else {
                    // Verification is handled by the SMS SDK, not by MainService, using the
                    // current field values.
                    verifySmsCode(phone, code);
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page; this screen stays on the stack underneath it.
                Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.activities.remove(this);
        // Stops a running resend countdown, whose timer would otherwise outlive the screen.
        resetCountdown(this);
    }

    // Starts the resend countdown and requests an SMS code for the phone number
    public final void sendVerifyCode(String phone) {
        // Worked example: 60000 ms / 1000 gives 60, so the label starts at "60s" and the link is
        // re-enabled after 60 ticks.
        countdownSeconds = (int)(SMSSDK.getInstance().getIntervalTime() / 1000);
        // Disabling the link blocks a second send while the countdown runs, so the timer is
        // scheduled once per countdown.
        sendCodeView.setClickable(false);
        sendCodeView.setTextColor(getResources().getColor(R.color.colorGray));
        sendCodeView.setText("重新获取 " + countdownSeconds + "s");
        // An existing task and timer are reused; after resetCountdown both are null and are built
        // fresh.
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's background thread, and views may only be
                    // changed on the UI thread, so each tick posts its work there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdownSeconds--;
                            // At 0 the countdown stops itself and restores the link; starting from
                            // 60, the 60th tick reaches 0.
                            if (countdownSeconds <= 0)
                                resetCountdown(RegisterPhoneActivity.this);
                            else
                                sendCodeView.setText("重新获取 " + countdownSeconds + "s");
                        }
                    });
                }
            };
        }
        if (countdownTimer == null)
            countdownTimer = new Timer();
        // The first tick comes after 1 s and then one follows every second. The countdown starts
        // before the SMS request, so the link is locked at once.
        countdownTimer.schedule(countdownTask, 1000, 1000);

        // The code request is asynchronous, and the countdown is already running while it is
        // pending.
        SMSSDK.getInstance().getSmsCodeAsyn(phone, "1", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                Toast.makeText(appContext, "发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                codeInput.requestFocus();
            }
            @Override
            public void getCodeFail(int code, String message) {
                // A failed send cancels the countdown, so the user can retry at once instead of
                // waiting out the interval.
                resetCountdown(RegisterPhoneActivity.this);
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void verifySmsCode(final String phone, String code) {
        SMSSDK.getInstance().checkSmsCodeAsyn(phone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String message) {
                Toast.makeText(appContext, "验证成功", Toast.LENGTH_SHORT).show();
                // The verified number travels as the userMobile extra, which
                // RegisterAccountActivity requires before it will submit.
                Intent intent = new Intent(RegisterPhoneActivity.this, RegisterAccountActivity.class);
                intent.putExtra("userMobile", phone);
                startActivity(intent);
            }
            @Override
            public void checkCodeFail(int code, String message) {
                // Two failure codes get fixed messages, and any other shows the SDK's code and
                // message. Focus returns to the code field in every case.
                if (code == 4015)
                    Toast.makeText(appContext, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                else if (code == 2997)
                    Toast.makeText(appContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
                else Toast.makeText(appContext, code + " - " + message, Toast.LENGTH_SHORT).show();
                codeInput.requestFocus();
            }
        });
    }

    /**
     * Static but acts on one activity: it cancels and clears that activity's timer and task when
     * present, and always restores the send link's text, clickability and color. It is called from
     * the tick at 0, from a failed send and from onDestroy.
     */
    public static void resetCountdown(RegisterPhoneActivity pActivity) {
        if (pActivity.countdownTimer != null) {
            pActivity.countdownTimer.cancel();
            pActivity.countdownTimer = null;
        }
        if (pActivity.countdownTask != null) {
            pActivity.countdownTask.cancel();
            pActivity.countdownTask = null;
        }
        pActivity.sendCodeView.setText("重新获取验证码");
        pActivity.sendCodeView.setClickable(true);
        pActivity.sendCodeView.setTextColor(pActivity.getResources().getColor(R.color.colorPrimary));
    }
}
