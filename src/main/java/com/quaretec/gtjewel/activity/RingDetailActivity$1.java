package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.RingBean;
import com.quaretec.gtjewel.bean.RingDataBean;
import com.quaretec.gtjewel.util.ArithUtils;
import com.quaretec.gtjewel.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the ring detail response: fills the banner, spec fields and tags, then builds and loads
 * the HTML detail page. Only result "00" fills the screen; anything else shows the network error.
 */
public class RingDetailActivity$1 implements Observer<RingDataBean> {
    public final RingDetailActivity activity;
    public RingDetailActivity$1(RingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RingDataBean data) {
        if (data.getResult().equals("00")) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.d(activity.TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(data)).toString());
            final RingBean subject = data.getSubject();




            // Cleared first so a repeat response does not stack images. The list always gets four
            // entries in this order, whatever each getter returns.
            activity.images.clear();
            activity.images.add(subject.getImg1());
            activity.images.add(subject.getImg2());
            activity.images.add(subject.getImg3());
            activity.images.add(subject.getImg4());
            Banner banner = activity.findViewById(R.id.banner);
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(activity.images);
            //设置banner动画
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(5000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //设置图片点击事件
            banner.setOnBannerListener(activity.bannerListener);
            // 启动轮播图片banner
            banner.start();




            DecimalFormat df = new DecimalFormat("0.00");
            activity.nameView.setText(subject.getName());
            activity.noView.setText(subject.getNo() + "-" + subject.getRabbet());
            // Uses the same discounted-price formula as onActivityResult.
            activity.priceView.setText(TextHelper.newBuilder("¥ ")
                    .append(df.format(ArithUtils.multiply
                            (Double.valueOf(Double.parseDouble(subject.getPrice()))
                                    , ArithUtils.subtract(new Double(1), ArithUtils.divide(Double.valueOf(activity.app.getRateRing())
                                            , new Double(100), 2)), 2)))
                    .toString());
            activity.storeView.setText(subject.getStore());
            // specView's tag holds the spec id sent with cart requests. specChooseLayout's tag
            // holds the ring id passed to spec selection.
            activity.specView.setTag(subject.getSpec_id());
            activity.barcodeView.setText(subject.getBar_code());
            activity.handInchView.setText(subject.getHand_inch() + " #");
            activity.materialView.setText(subject.getMaterial());
            activity.weightView.setText(TextHelper.newBuilder("约 ").append(subject.getWeight()).append(" g").toString());
            activity.rabbetView.setText(subject.getRabbet() + " 分");
            activity.stoneView.setText(subject.getStone_num() + " 颗 " + subject.getStone_carat() + " CT");
            activity.specChooseLayout.setTag(subject.getId());





            // 把详情中的图片和视频拼成网页
            String detailStr, detainHtmlStr = "";
            activity.detailHtml = "";
            // Detail is a comma-separated list of URLs. An empty detail still splits into one
            // empty entry, giving one img with an empty src, and a null detail throws.
            final List detailArr = Arrays.asList(subject.getDetail().split(","));
            Log.d(activity.TAG, detailArr.toString());
            for (Object detail : detailArr) {
                detailStr = (String) detail;
                // Escaped so quotes or angle brackets in a URL stay inside the src attribute.
                String srcAttr = TextUtils.htmlEncode(detailStr);
                // Only a case-sensitive ".mp4" suffix becomes a video; every other entry is an
                // image. Videos have no controls attribute, so playback comes from the slide
                // listener's script.
                if (detailStr.endsWith(".mp4")) {
                    detainHtmlStr = detainHtmlStr + "<video width=\"100%\" height=\"auto\"  loop=\"loop\">\n" +
                            "    <source src=\"" + srcAttr + "\" type=\"video/mp4\">\n" +
                            "</video>\n";
                } else {
                    detainHtmlStr = detainHtmlStr + "<img src=\"" + srcAttr + "\" width=\"100%\" height=\"auto\" >\n";
                }
            }
            StringBuilder htmlSb = new StringBuilder();
            htmlSb.append("<!DOCTYPE html>").append("\n")
                    .append("<html>").append("\n")
                    .append("<head>").append("\n")
                    .append("    <meta charset=\"utf-8\">").append("\n")
                    .append("<style type=\"text/css\">").append("\n")
                    .append("img{").append("\n")
                    .append("    display: block;").append("\n")
                    .append("    float: left;").append("\n")
                    .append("    outline-width:0px;").append("\n")
                    .append("    vertical-align:top;").append("\n")
                    .append("}").append("\n")
                    .append("</style></head>").append("\n")
                    .append("<body>").append("\n")
                    .append("<div>").append("\n")
                    .append(detainHtmlStr).append("</div>").append("\n")
                    .append("</body>").append("\n")
                    .append("</html>");
            activity.detailHtml = htmlSb.toString();
            Log.d(activity.TAG, activity.detailHtml);
            // webView, found in onCreate already, is set up only here, so the slide listener needs
            // this response first. The lifecycle methods null-check it.
            activity.slideDetailsLayout = activity.findViewById(R.id.slidedetails);
            activity.webView = activity.findViewById(R.id.slidedetails_behind);
            activity.slideDetailsLayout.setOnSlideDetailsListener(new RingDetailActivity$6(activity));
            WebSettings webSettings = activity.webView.getSettings();
            activity.webView.setVerticalScrollBarEnabled(false);
            // 支持Javascript
            webSettings.setJavaScriptEnabled(true);
            // 允许js自动打开窗口，例如window.open
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置是否支持缩放，以及缩放控件
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // 不需要用户手势即可播放音频或视频(video, audio)
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // 使用宽视口
            webSettings.setUseWideViewPort(true);
            // 缩放页面以匹配webView宽度
            webSettings.setLoadWithOverviewMode(true);
            // 设置内容自适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 开启本地存储功能
            webSettings.setDomStorageEnabled(true);
            // 是否允许访问文件
            webSettings.setAllowFileAccess(true);
            // 是否允许file协议的页面访问其他file协议的内容
            webSettings.setAllowFileAccessFromFileURLs(true);
            // 是否启用缓存应用存储
            webSettings.setAppCacheEnabled(true);
            // 设置应用缓存存储路径
            String appCachePath = activity.getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            activity.webView.setWebChromeClient(new RingDetailActivity$7(activity));
            activity.webView.setWebViewClient(new RingDetailActivity$8(activity));
            // The load is queued on the main thread and runs after this callback returns.
            activity.getWindow().getDecorView().post(new RingDetailActivity$9(activity));
        } else {
            activity.showNetworkError();
        }
    }

    @Override
    public void onError(Throwable e) {
        // tempCartLayout is hidden on failure as well.
        activity.tempCartLayout.setVisibility(View.GONE);
        // 网络未联通
        activity.showNetworkError();
    }

    @Override
    public void onComplete() {
        Log.d(activity.TAG, "---initData onComplete--- \n ");
    }
}
