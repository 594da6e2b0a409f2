package com.quaretec.gtjewel.activity;

import android.util.Log;

import com.quaretec.gtjewel.widget.slidedetails.SlideDetailsLayout;

public class RingDetailActivity$6 implements SlideDetailsLayout.OnSlideDetailsListener {
    public final RingDetailActivity activity;
    public RingDetailActivity$6(RingDetailActivity activity) {
        this.activity = activity;
    }

    // 展开详情时播放视频，收起时暂停
    @Override
    public void onStatusChanged(SlideDetailsLayout.Status status) {
        Log.d(activity.TAG, status.toString());
        // Only the first video element is played or paused. With no video the script fails inside
        // the page and nothing else happens. Any status other than OPEN pauses.
        if (status == SlideDetailsLayout.Status.OPEN) {
            activity.webView.loadUrl("javascript:document.getElementsByTagName('video')[0].play();void(0);");
        } else {
            activity.webView.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();void(0);");
        }
    }
}
