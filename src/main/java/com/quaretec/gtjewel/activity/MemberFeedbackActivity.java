/*
 * Feedback form with a radio group for the feedback type and a text box for the content.
 * checkedListener keeps the chosen button's tag in feedType. feedbackSubmit checks that a type and
 * some text are present, then sends them to saveFeedback together with the user id, device brand
 * and model, and the user token. On result "00" the radio buttons, the input and the submit button
 * are all disabled. Any other result or an error leaves the form editable.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
 * Member feedback.
 *
 */
public class MemberFeedbackActivity extends BaseActivity {

    public static final String TAG = MemberFeedbackActivity.class.getSimpleName();
    public MainService mainService;
    public RadioGroup typeGroup;
    public EditText contentInput;
    public Button submitButton;
    /**
     * An empty string means that no type is chosen. The listener resets to it and feedbackSubmit
     * checks for it.
     */
    public String feedType = "";

    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // RadioGroup reports checkedId -1 when the selection is cleared. findViewById then
            // returns null and feedType is reset to "".
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                // The button's tag is the type value sent to the server; a checked button without
                // a tag throws here.
                feedType = radioButton.getTag().toString();
            } else {
                feedType = "";
            }
        }
    };

    /**
     * Disables each direct child of the group; the group view itself stays enabled.
     */
    public final void disableGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * The parameter shadows the field of the same name. The new text and colours mark the button
     * as finished.
     */
    public final void disableButton(Button submitButton, String s) {
        submitButton.setEnabled(false);
        submitButton.setText(s);
        submitButton.setTextColor(getResources().getColor(R.color.colorBack));
        submitButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
    }

    public void feedbackSubmit(View view) {
        // The type is checked before the content, and only the first missing field is reported.
        if (feedType.equals("")) {
            super.showToast(this, "请选择您的反馈类型");
            return;
        }
        // Only an exactly empty text counts as missing; text made of spaces passes.
        if (contentInput.getText().toString().equals("")) {
            super.showToast(this,"请输入您的反馈问题");
            contentInput.requestFocus();
            return;
        }

        TextHelper.appendAndLog(TextHelper.newBuilder("feedType = "), feedType, TAG);
        Log.d(TAG, TextHelper.newBuilder("feedContent = ").append(contentInput.getText().toString()).toString());
        // The device string is the brand and model joined by a space, the same value sent in the
        // request below.
        Log.d(TAG, TextHelper.newBuilder("deviceInfo = ").append(android.os.Build.BRAND).append(" ").append(android.os.Build.MODEL).toString());

        // The overlay is looked up at submit time, not in onCreate.
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);
        // Arguments are sent in this order: user id, type, content, device string, token.
        mainService.saveFeedback(app.getLoginUserId(),
                        feedType,
                        contentInput.getText().toString(),
                        Build.BRAND + " " + Build.MODEL,
                        app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> saveUserOrder onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNext(BaseBean data) {
                        Log.d(TAG, "-----------------------> saveUserOrder onNext");
                        if (data.getResult().equals("00")) {
                            // The overlay is hidden afterwards in onComplete.
                            disableGroup(typeGroup);
                            disableButton(submitButton, "提交成功");
                            contentInput.setEnabled(false);
                            showToast(appContext, "提交成功！");
                        } else {
                            showNetworkError();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "-----------------------> saveUserOrder onError");
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }
                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> saveUserOrder onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_feedback);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;

        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/mall/r/").addConverterFactory(GsonConverterFactory.create()), MainService.class);

        typeGroup = (RadioGroup) findViewById(R.id.rg_member_feedback);
        // The listener is attached before the user can choose, so feedType starts as "" and then
        // follows every change.
        typeGroup.setOnCheckedChangeListener(checkedListener);
        contentInput = (EditText) findViewById(R.id.edt_member_feedback);
        submitButton = (Button) findViewById(R.id.btn_member_feedback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.activities.remove(this);
    }
}
