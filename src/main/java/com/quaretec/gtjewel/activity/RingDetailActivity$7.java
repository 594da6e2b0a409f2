package com.quaretec.gtjewel.activity;

import android.webkit.WebChromeClient;

/**
 * Overrides nothing; attaching it gives the page the base WebChromeClient behavior.
 */
public class RingDetailActivity$7 extends WebChromeClient {
    public RingDetailActivity$7(RingDetailActivity activity) {
    }
}
