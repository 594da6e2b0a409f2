package com.quaretec.gtjewel.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the certificate report screen for activity.certNo, which is set only when the link was
 * attached.
 */
public class DiamondDetailActivity$3 implements View.OnClickListener {

    public final DiamondDetailActivity activity;

    public DiamondDetailActivity$3(DiamondDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DiamondGIAActivity.class);
        intent.putExtra("certNo", activity.certNo);
        activity.startActivity(intent);
    }

}
