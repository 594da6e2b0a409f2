package com.quaretec.gtjewel.activity;

import android.view.View;

import com.quaretec.gtjewel.R;

/**
 * Shows the selected border on the user name field while it has focus, and the unselected border
 * otherwise.
 */
public class LoginActivity$1 implements View.OnFocusChangeListener {
  public final LoginActivity activity;

  public LoginActivity$1(LoginActivity activity) {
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
