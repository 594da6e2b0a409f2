/*
 * Shows one diamond's details in a full-screen window and lets the user add it to the cart, either
 * alone or paired with a ring. onCreate reads the diamond id from the launching intent, builds two
 * Retrofit services and requests the diamond. DiamondObserver then fills the text fields, the
 * image banner, shapeName and, for one certificate type, certNo. The quote methods read those
 * filled fields back to build clipboard text, so they only produce a full quote after the request
 * has succeeded. Both cart methods post to the server. On result "00" they broadcast an intent,
 * disable both cart buttons and append the new cart id to the app's shared list.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.quaretec.gtjewel.bean.DiamondDataBean;
import com.quaretec.gtjewel.bean.TempCartDataBean;
import com.quaretec.gtjewel.service.DiamondService;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.ArithUtils;
import com.quaretec.gtjewel.util.GlideImageLoader;
import com.quaretec.gtjewel.util.ObjectUtils;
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
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

public class DiamondDetailActivity extends BaseActivity {

    public static final String TAG = DiamondDetailActivity.class.getSimpleName();

    public MainService mainService;
    public DiamondService diamondService;

    /**
     * Comes from the "id" intent extra. It is used for the first fetch, for both cart saves and
     * for the refetch in addCombinCart.
     */
    public String diamondId;

    public TextView priceText, certNoText, certTypeText, shapeText, caratText, colorText, clarityText, cutText,
            polishText, symmetryText, fluorText, depthText, widthText, measurementText, milkyText, placeText;
    /**
     * DiamondObserver sets shapeName from the shape code, and shapeName leads each quote. certNo
     * is set only when the certificate type code is "1", and CertNoClickListener passes it on.
     */
    public String certNo, shapeName;
    /**
     * disableCartButtons disables these two buttons together.
     */
    public Button diamondCartBtn, combinCartBtn;

    /**
     * Holds mixed items: a drawable resource id for the shape, then a server image URL. The
     * banner's Glide loader and the popup viewer both receive this same list, so its order sets
     * the page order in both.
     */
    public ArrayList<Object> bannerImages = new ArrayList<>();
    /**
     * Opens a full-screen image viewer at the tapped page. It uses the banner's default image view
     * as the source view and ImageLoader for each page, with appContext (set in onCreate to this
     * activity) as the context.
     */
    public OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int bannerPosition) {
            new XPopup.Builder(appContext)
                    .asImageViewer((ImageView) findViewById(R.id.bannerDefaultImage), bannerPosition,
                            bannerImages, new OnSrcViewUpdateListener() {
                                @Override
                                public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                    // 不用实现
                                }
                            }, new ImageLoader())
                    .show();
        }
    };

    /**
     * Loads viewer pages with Glide at original size and shows a placeholder until each image
     * arrives.
     */
    public class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
            Glide.with(imageView).load(uri).apply(new RequestOptions()
                    .placeholder(R.drawable.common_img)
                    .override(Target.SIZE_ORIGINAL)).into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            try {
                // submit().get() blocks the calling thread until Glide has downloaded the file.
                // Any failure is printed, and null is returned.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_detail);
        // The overlay that the failure callbacks hide.
        progressLayout = findViewById(R.id.progress_bar);
        // Registers with the collector; onDestroy removes it again.
        ActivityCollectorUtil.addActivity(this);
        appContext = this;

        // Stretches the window to the full display width and height in pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = getResources().getDisplayMetrics().heightPixels;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);

        // Null if the launcher left out the extra. The value is passed unchanged to every request.
        diamondId = getIntent().getStringExtra("id");
        Log.d(TAG, "DiamondID = " + diamondId);

        priceText = findViewById(R.id.detail_price_txt);
        certNoText = findViewById(R.id.detail_certno_txt);
        certTypeText = findViewById(R.id.detail_certtype_text);
        shapeText = findViewById(R.id.detail_shape_txt);
        caratText = findViewById(R.id.detail_carat_txt);
        colorText = findViewById(R.id.detail_color_txt);
        clarityText = findViewById(R.id.detail_clarity_txt);
        cutText = findViewById(R.id.detail_cut_txt);
        polishText = findViewById(R.id.detail_polish_txt);
        symmetryText = findViewById(R.id.detail_symme_txt);
        fluorText = findViewById(R.id.detail_fluor_txt);
        depthText = findViewById(R.id.detail_depth_txt);
        measurementText = findViewById(R.id.detail_measu_txt);
        widthText = findViewById(R.id.detail_width_txt);
        milkyText = findViewById(R.id.detail_mbg_txt);
        placeText = findViewById(R.id.detail_place_txt);

        diamondCartBtn = findViewById(R.id.detail_diamond_cart_btn);
        combinCartBtn = findViewById(R.id.detail_combin_cart_btn);

        // Both services share the same base address and Gson converter. mainService handles cart
        // saves and diamondService handles diamond lookups.
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/shop/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        diamondService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/shop/r/")
                .addConverterFactory(GsonConverterFactory.create()), DiamondService.class);

        // The fetch runs on the IO scheduler and its callbacks run on the main thread, so
        // DiamondObserver can write to views directly.
        diamondService.getDiamond(diamondId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DiamondObserver(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.activities.remove(this);
    }

    public void goService(View view) {
        // Takes a View, as an XML click handler does, and opens the base class's chat screen.
        super.openSobotChat();
    }

    /**
     * When the app holds a ring with a non-empty id, this saves the diamond paired with that ring.
     * Otherwise it refetches the diamond, stores it on the app with the ring cleared, opens
     * RingActivity and closes this screen.
     */
    public void addCombinCart(View view) {
        if (ObjectUtils.isNotEmpty(app.getRing()) && ObjectUtils.isNotEmpty(app.getRing().getId())) {
            // The ring's ids, letter and remark are sent in one save, together with the diamond
            // id, the user id and the token.
            mainService.saveCartItem(app.getLoginUserId(), diamondId,
                    app.getRing().getRing_id(), app.getRing().getSpec_id(), app.getRing().getRing_letter(), app.getRing().getRing_remark(),
                    app.getUserToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TempCartDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(TempCartDataBean tempCartDataBean) {
                            // Only "00" takes the success path. "08" and "09" each show their own
                            // toast, and any other code shows the network error.
                            if (tempCartDataBean.getResult().equals("00")) {
                                // The paired add sends its own broadcast action, which differs
                                // from the one addDiamondCart sends.
                                Intent intent = new Intent("diamondCombin.broadcast.action");
                                sendBroadcast(intent);
                                disableCartButtons(DiamondDetailActivity.this);
                                String id = tempCartDataBean.getSubject().getId();
                                // Reads the app's cart id list, appends the new id and writes the
                                // list back, so the app's other screens see it.
                                List<String> list = app.getCartIds();
                                list.add(id);
                                app.setCartIds(list);
                            } else if (tempCartDataBean.getResult().equals("08")) {
                                showToast(appContext, "该产品已失效，请刷新数据！");
                            } else if (tempCartDataBean.getResult().equals("09")) {
                                showToast(appContext, "购物车已存在此商品！");
                            } else {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Hides the progress overlay and shows the network error. The buttons
                            // stay enabled, so the user can retry.
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n ");
                        }
                    });
        } else {
            // Fetches again instead of reusing the data already shown, so the app stores the
            // server's current copy.
            diamondService.getDiamond(diamondId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DiamondDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DiamondDataBean diamondDataBean) {
                            if (diamondDataBean.getResult().equals("00")) {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                Log.d(TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(diamondDataBean)).toString());

                                // Clearing the ring before storing the diamond leaves the app
                                // holding only this diamond for RingActivity to work with.
                                app.setRing(null);
                                app.setDiamond(diamondDataBean.getSubject());
                                startActivity(new Intent(DiamondDetailActivity.this, RingActivity.class));
                                finish();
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
    }

    /**
     * Saves the diamond on its own by sending the four ring fields as empty strings.
     */
    public void addDiamondCart(View view) {
        mainService.saveCartItem(app.getLoginUserId(), diamondId,
                "", "", "", "",
                app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TempCartDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TempCartDataBean tempCartDataBean) {
                        if (tempCartDataBean.getResult().equals("00")) {
                            // Sends the diamond-only broadcast action, then disables both buttons
                            // and records the cart id, as addCombinCart does.
                            Intent intent = new Intent("diamond.broadcast.action");
                            sendBroadcast(intent);
                            disableCartButtons(DiamondDetailActivity.this);
                            String id = tempCartDataBean.getSubject().getId();
                            List<String> list = app.getCartIds();
                            list.add(id);
                            app.setCartIds(list);
                        } else if (tempCartDataBean.getResult().equals("08")) {
                            showToast(appContext, "该产品已失效，请刷新数据！");
                        } else if (tempCartDataBean.getResult().equals("09")) {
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

    /**
     * Copies a space-separated quote built from the shown fields, ending with the certificate
     * number. For example, a carat field of "1.01 CT" contributes "1.01". The quote depends on
     * DiamondObserver having filled the fields and shapeName first.
     */
    public void quoteYes(View view) {
        copyToClipboard(appContext, shapeName + " "
                + caratText.getText().toString().replace(" CT", "") + " "
                + colorText.getText().toString() + " "
                + clarityText.getText().toString() + " "
                + cutText.getText().toString() + " "
                + polishText.getText().toString() + " "
                + symmetryText.getText().toString() + " "
                + fluorText.getText().toString() + " "
                + certTypeText.getText().toString() + " "
                + certNoText.getText().toString());
        showToast(appContext, "报价复制成功");
    }

    /**
     * Builds the same quote as quoteYes, but without the trailing certificate number.
     */
    public void quoteNo(View view) {
        copyToClipboard(appContext, shapeName + " "
                + caratText.getText().toString().replace(" CT", "") + " "
                + colorText.getText().toString() + " "
                + clarityText.getText().toString() + " "
                + cutText.getText().toString() + " "
                + polishText.getText().toString() + " "
                + symmetryText.getText().toString() + " "
                + fluorText.getText().toString() + " "
                + certTypeText.getText().toString());
        showToast(appContext, "报价复制成功");
    }

    public void closeDetail(View view) {
        // Closes this screen without touching the app's ring or diamond.
        super.finish();
    }

    /**
     * Static and takes the activity, so both callbacks can call it. It disables and greys both
     * buttons whichever one was pressed, so neither can add again from this screen.
     */
    public static void disableCartButtons(DiamondDetailActivity detailActivity) {
        detailActivity.diamondCartBtn.setEnabled(false);
        detailActivity.diamondCartBtn.setText("已加入购物车");
        detailActivity.diamondCartBtn.setTextColor(detailActivity.getResources().getColor(R.color.colorBack));
        detailActivity.diamondCartBtn.setBackgroundColor(detailActivity.getResources().getColor(R.color.colorGray));

        detailActivity.combinCartBtn.setEnabled(false);
        detailActivity.combinCartBtn.setText("已加入购物车");
        detailActivity.combinCartBtn.setTextColor(detailActivity.getResources().getColor(R.color.colorBack));
        detailActivity.combinCartBtn.setBackgroundColor(detailActivity.getResources().getColor(R.color.colorGray));
    }

    /**
     * Handles the first fetch. It keeps the activity and writes straight into its views and public
     * fields.
     */
    private static class DiamondObserver implements Observer<DiamondDataBean> {

        public final DiamondDetailActivity activity;

        public DiamondObserver(DiamondDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DiamondDataBean diamondDataBean) {
            // Any result other than "00" shows the network error, and the views stay as the layout
            // left them.
            if (diamondDataBean.getResult().equals("00")) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Log.d(DiamondDetailActivity.TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(diamondDataBean)).toString());

                // Clearing first stops a repeated delivery from stacking extra banner pages.
                activity.bannerImages.clear();
                TypedArray shapeTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
                // The shape code picks the shape image by index; for example, code "2" takes the
                // array's third entry. getResourceId returns -1 if that entry holds no resource.
                activity.bannerImages.add(shapeTypedArray.getResourceId(Integer.parseInt(diamondDataBean.getSubject().getShape_type()), -1));
                // Recycled straight after use, since only this one lookup needs it.
                shapeTypedArray.recycle();
                activity.bannerImages.add(TextHelper.serverUrl("https://api.store.example/shop/userfiles/default/cert_gia.jpg"));
                Banner banner = activity.findViewById(R.id.banner);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(activity.bannerImages);
                banner.setBannerAnimation(Transformer.Default);
                // Auto-plays, turning the page every 5000 ms, with a centred circle indicator. A
                // tap opens the image viewer through bannerListener.
                banner.isAutoPlay(true);
                banner.setDelayTime(5000);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.setOnBannerListener(activity.bannerListener);
                banner.start();

                // Always shows two decimals. For example, with a disc price of 1000 and a rate of
                // 10, the formula below gives 1000 × 0.90, shown as "¥ 900.00".
                DecimalFormat format = new DecimalFormat("0.00");
                TypedArray shapeNameTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_shape_txt_list);
                TypedArray certTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_cert_list);
                TypedArray colorTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_color_list);
                TypedArray clarityTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_clarity_list);
                TypedArray levelTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_level_list);
                TypedArray fluorTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_flour_list);
                // discounted price = price * (1 - discount / 100)
                activity.priceText.setText(TextHelper.newBuilder("¥ ")
                        .append(format.format(ArithUtils.multiply(Double.parseDouble(diamondDataBean.getSubject().getDisc_price()),
                                ArithUtils.subtract(1.0,
                                        ArithUtils.divide(activity.app.getRateDiamond(), 100.0, 2)), 2))).toString());

                // The number is always shown. Only type code "1" colours it, stores certNo and
                // makes a tap open the report screen.
                activity.certNoText.setText(diamondDataBean.getSubject().getCert_no());
                if (diamondDataBean.getSubject().getCert_type().equals("1")) {
                    activity.certNo = diamondDataBean.getSubject().getCert_no();
                    activity.certNoText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    activity.certNoText.setOnClickListener(new CertNoClickListener(activity));
                }

                // Each type code is parsed to an int and used as an index into its string array.
                // Cut, polish and symmetry share the level array.
                activity.certTypeText.setText(certTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getCert_type())));
                activity.shapeText.setText(shapeNameTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getShape_type())));
                activity.caratText.setText(diamondDataBean.getSubject().getCarat() + " CT");
                activity.colorText.setText(colorTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getColor_type())));
                activity.clarityText.setText(clarityTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getClarity_type())));
                activity.cutText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getCut_type())));
                activity.polishText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getPolish_type())));
                activity.symmetryText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getSymme_type())));
                activity.fluorText.setText(fluorTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getFluor_type())));
                // All six arrays are recycled only after every lookup above has used them.
                shapeNameTypedArray.recycle();
                certTypedArray.recycle();
                colorTypedArray.recycle();
                clarityTypedArray.recycle();
                levelTypedArray.recycle();
                fluorTypedArray.recycle();
                // Depth and width get a " %" suffix. The milky line joins the milky, brownish and
                // greenish values with "/".
                activity.depthText.setText(diamondDataBean.getSubject().getDepth() + " %");
                activity.measurementText.setText(diamondDataBean.getSubject().getMeasu());
                activity.widthText.setText(diamondDataBean.getSubject().getWidth() + " %");
                activity.milkyText.setText(diamondDataBean.getSubject().getMilky() + "/"
                        + diamondDataBean.getSubject().getBrownish() + "/"
                        + diamondDataBean.getSubject().getGreenish());
                activity.placeText.setText(diamondDataBean.getSubject().getPlace());

                // Maps the shape code to the English name that starts each quote. Codes other than
                // "0" to "9" leave shapeName as it was.
                switch (diamondDataBean.getSubject().getShape_type()) {
                    case "0":
                        activity.shapeName = "NONE";
                        break;
                    case "1":
                        activity.shapeName = "ROUND";
                        break;
                    case "2":
                        activity.shapeName = "PRINCESS";
                        break;
                    case "3":
                        activity.shapeName = "HEART";
                        break;
                    case "4":
                        activity.shapeName = "PEAR";
                        break;
                    case "5":
                        activity.shapeName = "EMERALD";
                        break;
                    case "6":
                        activity.shapeName = "OVAL";
                        break;
                    case "7":
                        activity.shapeName = "RADIANT";
                        break;
                    case "8":
                        activity.shapeName = "MARQUISE";
                        break;
                    case "9":
                        activity.shapeName = "CUSHION";
                        break;
                }

            } else {
                activity.showNetworkError();
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the progress overlay is hidden before the error is shown.
            activity.progressLayout.setVisibility(View.GONE);
            activity.showNetworkError();
        }

        @Override
        public void onComplete() {
            Log.d(DiamondDetailActivity.TAG, "---initData onComplete--- \n ");
        }

    }

    /**
     * Opens the certificate report screen, putting the certNo stored by DiamondObserver under the
     * "certNo" extra.
     */
    private static class CertNoClickListener implements View.OnClickListener {

        public final DiamondDetailActivity activity;

        public CertNoClickListener(DiamondDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, DiamondGIAActivity.class);
            intent.putExtra("certNo", activity.certNo);
            activity.startActivity(intent);
        }

    }
}
