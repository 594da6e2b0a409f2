/*
 * Shows one ring, fetched by the id in the launching intent, and adds it to the cart. onCreate
 * binds the views, builds the two services and requests the ring, and RingObserver then fills the
 * labels, the image banner and an HTML page of detail images and videos for the WebView behind the
 * slide layout. The spec screen sends a chosen spec back through onActivityResult, and the spec id
 * kept as specView's tag is what both cart methods send. A successful add appends the new cart
 * item id to the app's list and disables both cart buttons. The combined add first goes through
 * diamond selection when no diamond is chosen.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.RingBean;
import com.quaretec.gtjewel.bean.RingDataBean;
import com.quaretec.gtjewel.bean.RingSpecBean;
import com.quaretec.gtjewel.bean.TempCartDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.service.RingService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.ArithUtils;
import com.quaretec.gtjewel.util.GlideImageLoader;
import com.quaretec.gtjewel.util.ObjectUtils;
import com.quaretec.gtjewel.widget.slidedetails.SlideDetailsLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows one ring with its specs, an image banner and a sliding HTML detail page. It adds the ring
 * to the cart alone or paired with the selected diamond. Fields are public because the nested
 * observer and listener classes write to them directly.
 */
public class RingDetailActivity extends BaseActivity {

    /**
     * Log tag; the static nested classes read it through their activity reference.
     */
    public static final String TAG = RingDetailActivity.class.getSimpleName();
    public RingService ringService;
    public MainService mainService;


    /**
     * Taken from the "id" intent extra; it is sent to both the ring request and the cart calls, so
     * a launch without that extra sends null.
     */
    public String ringId;
    public TextView nameView, noView, priceView, storeView, specView, barcodeView, handInchView, materialView, weightView, rabbetView, stoneView;
    /**
     * RingObserver stores the ring id as this layout's tag once the detail loads.
     */
    public LinearLayout specChooseLayout;
    public EditText letterInput, remarkInput;


    public SlideDetailsLayout slideDetailsLayout;
    public WebView webView;
    public ValueAnimator animator;
    public Button combinButton, cartButton;


    /**
     * Built by RingObserver before LoadDetailTask is posted, and read by that task when it runs.
     */
    public String detailHtml;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_detail);
        ActivityCollectorUtil.addActivity(this);
        // The overlay that the failure callbacks hide, and the detail page, which toTop scrolls
        // before the detail has loaded too.
        progressLayout = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.slidedetails_behind);
        appContext = this;
        // Read before any request starts, because the ring request at the end of onCreate needs
        // it.
        ringId = getIntent().getStringExtra("id");
        Log.d(TAG, TextHelper.newBuilder("RingID = ").append(ringId).toString());
        // Both refreshes run before the views below are looked up, so they must not depend on the
        // ring detail.
        refreshCartCount();
        refreshHeartIcon();
        nameView = findViewById(R.id.ring_detail_name);
        noView = findViewById(R.id.ring_detail_no);
        priceView = findViewById(R.id.ring_detail_price);
        storeView = findViewById(R.id.ring_detail_store);
        specView = findViewById(R.id.ring_detail_spec);
        barcodeView = findViewById(R.id.ring_detail_barcode);
        handInchView = findViewById(R.id.ring_detail_handinch);
        materialView = findViewById(R.id.ring_detail_material);
        weightView = findViewById(R.id.ring_detail_weight);
        rabbetView = findViewById(R.id.ring_detail_rabbet);
        stoneView = findViewById(R.id.ring_detail_stone);
        specChooseLayout = findViewById(R.id.ring_detail_spec_choose);
        letterInput = findViewById(R.id.ring_detail_letter);
        remarkInput = findViewById(R.id.ring_detail_remark);
        combinButton = findViewById(R.id.ring_detail_combin);
        cartButton = findViewById(R.id.ring_detail_cart);

        // 创建接口服务并加载戒指详情
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        ringService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), RingService.class);
        // The request runs on the io scheduler and delivers on the main thread, because
        // RingObserver writes to views; until it succeeds the labels, banner and detail page stay
        // as the layout defines them.
        ringService.getRing(ringId, app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RingObserver(this));
    }


    /**
     * Filled by RingObserver with img1 to img4 in that order. The banner and the full-screen
     * viewer both read this one list, so a banner position is also the viewer's index.
     */
    public ArrayList<Object> images = new ArrayList<>();
    /**
     * A click opens a full-screen viewer at the clicked position over the same images list; the
     * source view is null, so the viewer has no view to animate from, and the update callback does
     * nothing.
     */
    public OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // 点击轮播图查看大图
            new XPopup.Builder(appContext)
                    .asImageViewer(null, position, images, new OnSrcViewUpdateListener() {
                        @Override
                        public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                        }
                    }, new ImageLoader())
                    .show();
        }
    };
    /**
     * Image loader for the full-screen viewer, built on Glide.
     */
    public class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(final int position, @NonNull Object uri, @NonNull ImageView imageView) {
            // Loads at Target.SIZE_ORIGINAL, so the viewer gets full-resolution images and not
            // ones scaled to the view, with common_img shown until each arrives.
            Glide.with(imageView)
                    .load(uri)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.common_img)
                            .override(Target.SIZE_ORIGINAL))
                    .into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri){
            try {
                // submit().get() blocks the calling thread until the download finishes; any
                // failure is logged and turns into a null file.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Click handler from the layout; it only opens the support chat.
     */
    public void goService(View view) {
        openSobotChat();
    }


    public void toTop(View view) {
        // Animates the detail page back to scroll position 0 over 1000 ms. webView is set in
        // onCreate; onDestroy cancels the animation.
        Log.d(TAG, TextHelper.newBuilder("---------toTop ").append(webView.getScrollY()).append("---------").toString());
        // Animates from the current scroll offset down to 0; for example, a page scrolled to 2400
        // px runs through values from 2400 to 0, and each one is applied by the listener below.
        animator = ValueAnimator.ofInt(webView.getScrollY(), 0);
        // 平滑滚动回顶部
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int y = (Integer) animator.getAnimatedValue();
                Log.d(TAG, String.valueOf(y));
                webView.scrollTo(0, y);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * Closes this screen only; whatever started it is shown again.
     */
    public void closeDetail(View view) {
        finish();
    }


    // 加入购物车后禁用两个加购按钮
    public static void setAddedToCartState(RingDetailActivity activity) {
        // Both buttons are disabled whichever add succeeded, so neither path can add again from
        // this screen; nothing in this class enables them again.
        activity.combinButton.setEnabled(false);
        activity.combinButton.setText("已加入购物车");
        activity.combinButton.setTextColor(activity.getResources().getColor(R.color.colorBack));
        activity.combinButton.setBackgroundColor(activity.getResources().getColor(R.color.colorGray));
        activity.cartButton.setEnabled(false);
        activity.cartButton.setText("已加入购物车");
        activity.cartButton.setTextColor(activity.getResources().getColor(R.color.colorBack));
        activity.cartButton.setBackgroundColor(activity.getResources().getColor(R.color.colorGray));
    }


    public void addCombinCart(View view) {
        // 已选钻石时加入组合购物车，否则先去选择钻石
        if (ObjectUtils.isNotEmpty(app.getDiamond()) && ObjectUtils.isNotEmpty(app.getDiamond().getId())) {
            // specView's tag holds the spec id, set when the detail loads or a spec is picked.
            // Until then the tag is null and an empty spec id is sent.
            mainService.saveCartItem(app.getLoginUserId(), app.getDiamond().getId(), ringId, Objects.toString(specView.getTag(), ""), letterInput.getText().toString(), remarkInput.getText().toString(), app.getLoginDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TempCartDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(TempCartDataBean data) {
                            // Result codes: "00" means added, "08" the product is no longer valid,
                            // "09" it is already in the cart, and any other code is shown as a
                            // network error.
                            if (data.getResult().equals("00")) {
                                // The broadcast action differs from the one addRingCart sends, so
                                // a receiver can tell a combined add from a ring-only add.
                                Intent intent = new Intent("ringCombin.broadcast.action");
                                sendBroadcast(intent);
                                setAddedToCartState(RingDetailActivity.this);
                                // Reads the app's cart id list, appends the new item's id and
                                // writes the list back, then refreshes the badge; a duplicate add
                                // returns "09", so this path does not add the same item twice.
                                List<String> cartIds = app.getCartIds();
                                cartIds.add(data.getSubject().getId());
                                app.setCartIds(cartIds);
                                refreshCartCount();
                            } else if (data.getResult().equals("08")) {
                                showToast(appContext, "该产品已失效，请刷新数据！");
                            } else if (data.getResult().equals("09")) {
                                showToast(appContext, "购物车已存在此商品！");
                            } else {
                                showNetworkError();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Only the error path hides progressLayout; none of the result
                            // branches above touch it.
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }
                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n ");
                        }
                    });
        } else {
            // The ring is fetched again, not reused from the detail screen, so the stored ring
            // matches the server's current data.
            ringService.getRing(ringId, app.getLoginUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RingDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(RingDataBean data) {
                            if (data.getResult().equals("00")) {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                Log.d(TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(data)).toString());
                                // 保存当前戒指，清空已选钻石后去选钻石
                                RingBean subject = data.getSubject();
                                // The diamond is cleared before the ring is stored, so the diamond
                                // screen starts with this ring and no earlier pick; finish()
                                // removes this screen from the back stack.
                                app.setDiamond(null);
                                app.setRing(subject);
                                startActivity(new Intent(RingDetailActivity.this, DiamondActivity.class));
                                finish();
                            } else {
                                // A non-"00" result leaves the app's ring and diamond unchanged
                                // and stays on this screen.
                                showNetworkError();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }
                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n ");
                        }
                    });
        }
    }


    public void addRingCart(View view) {
        // Same request as the combined add but with an empty diamond id, so only the ring and its
        // current spec, engraving text and remark are sent.
        mainService.saveCartItem(app.getLoginUserId(), "", ringId, Objects.toString(specView.getTag(), ""), letterInput.getText().toString(), remarkInput.getText().toString(), app.getLoginDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TempCartDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(TempCartDataBean data) {
                        if (data.getResult().equals("00")) {
                            // Uses the ring-only broadcast action; the rest of the success branch
                            // matches the combined add.
                            Intent intent = new Intent("ring.broadcast.action");
                            sendBroadcast(intent);
                            setAddedToCartState(RingDetailActivity.this);
                            List<String> cartIds = app.getCartIds();
                            cartIds.add(data.getSubject().getId());
                            app.setCartIds(cartIds);
                            refreshCartCount();
                        } else if (data.getResult().equals("08")) {
                            showToast(appContext, "该产品已失效，请刷新数据！");
                        } else if (data.getResult().equals("09")) {
                            showToast(appContext, "购物车已存在此商品！");
                        } else {
                            showNetworkError();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }
                    @Override
                    public void onComplete() {
                        Log.d(TAG, "---initData onComplete--- \n ");
                    }
                });
    }


    public void addAnd(View view) {
        // Appends to the end of the engraving text and not at the cursor.
        letterInput.append("&");
    }


    public void addHeart(View view) {
        // Inserts a heart symbol into the engraving text, again at the end.
        letterInput.append("♡");
    }


    public void goSpec(View view) {
        Intent intent = new Intent(this, RingSpecActivity.class);
        // The clicked view's tag becomes the "id" extra; RingObserver sets the ring id as
        // specChooseLayout's tag, and toString() throws if the tag is still null. Request code 0
        // is the one onActivityResult checks.
        intent.putExtra("id", view.getTag().toString());
        startActivityForResult(intent, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the spec screen that ended with RESULT_OK are applied; a cancel leaves
        // the spec shown before.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                DecimalFormat df = new DecimalFormat("0.00");
                // The bundle must hold "ringSpecData", since every line below dereferences
                // specData.
                RingSpecBean specData = bundle.getParcelable("ringSpecData");
                // Number and rabbet joined by a dash; for example no "R100" and rabbet "30" show
                // as "R100-30".
                noView.setText(specData.getNo() + "-" + specData.getRabbet());
                // Price after the ring discount rate, read as price × (1 − rate / 100); with plain
                // arithmetic, price "1000" and rate 10 give 900, which the 0.00 pattern shows as
                // "¥ 900.00". The price string must parse as a double or this throws.
                priceView.setText(TextHelper.newBuilder("¥ ")
                        .append(df.format(ArithUtils.multiply
                                (Double.parseDouble(specData.getPrice())
                                        , ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateRing()
                                                , 100.0, 2)), 2)))
                        .toString());
                // Replaces the spec id that both cart methods send, so a later add uses the spec
                // picked here.
                specView.setTag(specData.getSpec_id());
                barcodeView.setText(specData.getBar_code());
                handInchView.setText(specData.getHand_inch() + " #");
                materialView.setText(specData.getMaterial());
                weightView.setText(TextHelper.newBuilder("约 ").append(specData.getWeight()).append(" g").toString());
                rabbetView.setText(specData.getRabbet() + " 分");
                // For example 3 stones of 0.12 carat show as "3 颗 0.12 CT".
                stoneView.setText(specData.getStone_num() + " 颗 " + specData.getStone_carat() + " CT");
            }
        }
    }


    // WebView随页面生命周期暂停与恢复
    @Override
    public void onPause() {
        super.onPause();
        // The check matters because onDestroy sets webView to null.
        if (webView != null) {
            webView.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The cart count is refreshed on every resume as well as in onCreate.
        refreshCartCount();
        if (webView != null) {
            webView.onResume();
        }
    }
    // 清空并销毁WebView
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running scroll-to-top animation, whose listener would otherwise keep calling
        // scrollTo on the WebView torn down below.
        if (animator != null) {
            animator.cancel();
        }
        if (webView != null) {
            // The page is swapped for a blank one and loading stopped before the clients are
            // cleared and destroy() is called; setting the field to null afterwards makes the
            // pause and resume checks skip it.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // Matches the addActivity call in onCreate.
        ActivityCollectorUtil.activities.remove(this);
    }

    /**
     * Handles the ring detail response from onCreate, filling every part of the screen from one
     * RingBean.
     */
    private static class RingObserver implements Observer<RingDataBean> {
        public final RingDetailActivity activity;
        public RingObserver(RingDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(RingDataBean data) {
            // Any result other than "00" shows a network error and leaves the screen unfilled.
            if (data.getResult().equals("00")) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Log.d(activity.TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(data)).toString());
                final RingBean subject = data.getSubject();




                // Cleared first, so after each successful load the list holds exactly the four
                // image fields of this ring, empty or not.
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




                // The price and label formatting below matches onActivityResult, so the screen
                // looks the same after a spec is picked.
                DecimalFormat df = new DecimalFormat("0.00");
                activity.nameView.setText(subject.getName());
                activity.noView.setText(subject.getNo() + "-" + subject.getRabbet());
                activity.priceView.setText(TextHelper.newBuilder("¥ ")
                        .append(df.format(ArithUtils.multiply
                                (Double.parseDouble(subject.getPrice())
                                        , ArithUtils.subtract(1.0, ArithUtils.divide(activity.app.getRateRing()
                                                , 100.0, 2)), 2)))
                        .toString());
                activity.storeView.setText(subject.getStore());
                // Sets the initial spec id that the cart methods send until the user picks another
                // spec.
                activity.specView.setTag(subject.getSpec_id());
                activity.barcodeView.setText(subject.getBar_code());
                activity.handInchView.setText(subject.getHand_inch() + " #");
                activity.materialView.setText(subject.getMaterial());
                activity.weightView.setText(TextHelper.newBuilder("约 ").append(subject.getWeight()).append(" g").toString());
                activity.rabbetView.setText(subject.getRabbet() + " 分");
                activity.stoneView.setText(subject.getStone_num() + " 颗 " + subject.getStone_carat() + " CT");
                // This tag is the ring id that goSpec passes to the spec screen.
                activity.specChooseLayout.setTag(subject.getId());





                // 把详情中的图片和视频拼成网页
                String detailUrl, mediaHtml = "";
                // Cleared before rebuilding, so a repeated load does not keep an earlier page.
                activity.detailHtml = "";
                // The detail is a comma-separated list of media URLs; String.split drops trailing
                // empty entries, so "a.jpg,b.mp4," gives two items.
                final List detailUrls = Arrays.asList(subject.getDetail().split(","));
                Log.d(activity.TAG, detailUrls.toString());
                for (Object detail : detailUrls) {
                    detailUrl = (String) detail;
                    // htmlEncode escapes quotes, angle brackets and ampersands, so the URL stays
                    // inside the src attribute's quotes.
                    String srcAttr = TextUtils.htmlEncode(detailUrl);
                    // URLs ending in .mp4 become looping video elements without autoplay; the
                    // slide listener starts and pauses them. Every other URL is treated as an
                    // image.
                    if (detailUrl.endsWith(".mp4")) {
                        mediaHtml = mediaHtml + "<video width=\"100%\" height=\"auto\"  loop=\"loop\">\n" +
                                "    <source src=\"" + srcAttr + "\" type=\"video/mp4\">\n" +
                                "</video>\n";
                    } else {
                        mediaHtml = mediaHtml + "<img src=\"" + srcAttr + "\" width=\"100%\" height=\"auto\" >\n";
                    }
                }
                // The styles make images block-level and top-aligned with no outline, so stacked
                // images sit against each other; the media go inside a single div.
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
                        .append(mediaHtml).append("</div>").append("\n")
                        .append("</body>").append("\n")
                        .append("</html>");
                activity.detailHtml = htmlSb.toString();
                Log.d(activity.TAG, activity.detailHtml);
                // webView, found in onCreate already, is set up only here, so the slide listener needs
                // this response first. The lifecycle methods null-check it.
                activity.slideDetailsLayout = activity.findViewById(R.id.slidedetails);
                // Looks up the same view onCreate already stored, so the field is unchanged.
                activity.webView = activity.findViewById(R.id.slidedetails_behind);
                // Attached only after a successful load, so sliding before that plays no video.
                activity.slideDetailsLayout.setOnSlideDetailsListener(new VideoSlideListener(activity));
                WebSettings webSettings = activity.webView.getSettings();
                activity.webView.setVerticalScrollBarEnabled(false);
                // 支持Javascript
                webSettings.setJavaScriptEnabled(true);
                // 允许js自动打开窗口，例如window.open
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // 设置是否支持缩放，以及缩放控件
                webSettings.setSupportZoom(true);
                // Pinch zoom works, but with display controls off no on-screen zoom buttons
                // appear.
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
                // The app cache lives in the app's own cache directory.
                webSettings.setAppCachePath(appCachePath);
                // Both clients are set before the load is posted, so the first page load already
                // goes through DetailWebViewClient.
                activity.webView.setWebChromeClient(new DetailChromeClient(activity));
                activity.webView.setWebViewClient(new DetailWebViewClient(activity));
                // post queues the load on the main thread's message queue, so it runs after this
                // onNext returns, with detailHtml already set.
                activity.getWindow().getDecorView().post(new LoadDetailTask(activity));
            } else {
                activity.showNetworkError();
            }
        }

        /**
         * Covers transport and parsing failures of the ring request.
         */
        @Override
        public void onError(Throwable e) {
            // progressLayout is hidden on failure as well.
            activity.progressLayout.setVisibility(View.GONE);
            // 网络未联通
            activity.showNetworkError();
        }

        @Override
        public void onComplete() {
            Log.d(activity.TAG, "---initData onComplete--- \n ");
        }
    }

    /**
     * Ties video playback to the slide state of the detail page.
     */
    private static class VideoSlideListener implements SlideDetailsLayout.OnSlideDetailsListener {
        public final RingDetailActivity activity;
        public VideoSlideListener(RingDetailActivity activity) {
            this.activity = activity;
        }

        // 展开详情时播放视频，收起时暂停
        @Override
        public void onStatusChanged(SlideDetailsLayout.Status status) {
            Log.d(activity.TAG, status.toString());
            // Only OPEN plays; every other status pauses. Both scripts act on the first video
            // element only, and void(0) keeps loadUrl from replacing the page with the script's
            // result.
            if (status == SlideDetailsLayout.Status.OPEN) {
                activity.webView.loadUrl("javascript:document.getElementsByTagName('video')[0].play();void(0);");
            } else {
                activity.webView.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();void(0);");
            }
        }
    }

    /**
     * Adds no overrides, so the default WebChromeClient behaviour applies.
     */
    private static class DetailChromeClient extends WebChromeClient {
        public DetailChromeClient(RingDetailActivity activity) {
        }
    }

    private static class DetailWebViewClient extends WebViewClient {
        public DetailWebViewClient(RingDetailActivity activity) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 对url进行拦截，在webview里面加载
            // Loading the URL in the same view and returning true keeps link clicks inside this
            // WebView instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Loads detailHtml into the WebView once the main thread reaches this posted task.
     */
    private static class LoadDetailTask implements Runnable {
        public final RingDetailActivity activity;
        public LoadDetailTask(RingDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // With a null base URL the page has no origin of its own, so the media must use
            // absolute URLs to load.
            activity.webView.loadDataWithBaseURL(null, activity.detailHtml, "text/html", "utf-8", null);
        }
    }
}
