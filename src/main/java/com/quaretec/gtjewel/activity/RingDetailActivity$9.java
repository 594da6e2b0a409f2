package com.quaretec.gtjewel.activity;

public class RingDetailActivity$9 implements Runnable {
    public final RingDetailActivity activity;
    public RingDetailActivity$9(RingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With a null base URL, detail entries must be absolute URLs. UTF-8 matches the page's
        // meta charset.
        activity.webView.loadDataWithBaseURL(null, activity.detailHtml, "text/html", "utf-8", null);
    }
}
