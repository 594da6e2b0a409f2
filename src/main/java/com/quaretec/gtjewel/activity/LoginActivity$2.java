package com.quaretec.gtjewel.activity;

import android.view.View;

import com.quaretec.gtjewel.R;

/**
 * Shows the selected border on the password field while it has focus, and the unselected border
 * otherwise.
 */
public class LoginActivity$2 implements View.OnFocusChangeListener {
  public final LoginActivity activity;

  public LoginActivity$2(LoginActivity activity) {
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
