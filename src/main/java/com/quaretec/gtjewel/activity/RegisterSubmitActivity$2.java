package com.quaretec.gtjewel.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 公司地址选择
 */
public class RegisterSubmitActivity$2 implements View.OnClickListener {
    public final RegisterSubmitActivity activity;

    public RegisterSubmitActivity$2(RegisterSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.activity.areaPicker.show();
    }
}
