package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.DiamondDataBean;
import com.quaretec.gtjewel.util.ArithUtils;
import com.quaretec.gtjewel.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;

/**
 * Observer for the initial load started in onCreate. It writes into the activity's public fields
 * and views.
 */
public class DiamondDetailActivity$1 implements Observer<DiamondDataBean> {

    public final DiamondDetailActivity activity;

    public DiamondDetailActivity$1(DiamondDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(DiamondDataBean diamondDataBean) {
        // Only result "00" fills the screen. Any other result shows the network error.
        if (diamondDataBean.getResult().equals("00")) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.d(DiamondDetailActivity.TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(diamondDataBean)).toString());

            activity.bannerImages.clear();
            TypedArray shapeTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
            // The shape type string is parsed as an index into the shape drawable array. A
            // non-numeric value throws NumberFormatException, and an index with no resource yields
            // -1.
            activity.bannerImages.add(shapeTypedArray.getResourceId(Integer.parseInt(diamondDataBean.getSubject().getShape_type()), -1));
            shapeTypedArray.recycle();
            activity.bannerImages.add(TextHelper.serverUrl("https://api.store.example/shop/userfiles/default/cert_gia.jpg"));
            Banner banner = activity.findViewById(R.id.banner);
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(activity.bannerImages);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(6);
            banner.setOnBannerListener(activity.bannerListener);
            banner.start();

            // Prices show two decimals. Example: disc_price 10000 with discount 15 gives 15 / 100
            // = 0.15, then 1 - 0.15 = 0.85, then 10000 * 0.85, shown as "¥ 8500.00".
            DecimalFormat format = new DecimalFormat("0.00");
            TypedArray shapeNameTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_shape_txt_list);
            TypedArray certTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_cert_list);
            TypedArray colorTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_color_list);
            TypedArray clarityTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_clarity_list);
            TypedArray levelTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_level_list);
            TypedArray flourTypedArray = activity.appContext.getResources().obtainTypedArray(R.array.diamond_flour_list);
            // discounted price = price * (1 - discount / 100)
            activity.priceText.setText(TextHelper.newBuilder("¥ ")
                    .append(format.format(ArithUtils.multiply(Double.parseDouble(diamondDataBean.getSubject().getDisc_price()),
                            ArithUtils.subtract(new Double(1),
                                    ArithUtils.divide(activity.app.getRateDiamond(), new Double(100), 2)), 2))).toString());

            activity.certNoText.setText(diamondDataBean.getSubject().getCert_no());
            // Only certificate type "1" turns the number into a link to the report screen. certNo
            // is set only in that case.
            if (diamondDataBean.getSubject().getCert_type().equals("1")) {
                activity.certNo = diamondDataBean.getSubject().getCert_no();
                activity.certNoText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                activity.certNoText.setOnClickListener(new DiamondDetailActivity$3(activity));
            }

            // Each type code is an index into its string array. Cut, polish and symmetry share the
            // level list.
            activity.certTypeText.setText(certTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getCert_type())));
            activity.shapeText.setText(shapeNameTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getShape_type())));
            activity.caratText.setText(diamondDataBean.getSubject().getCarat() + " CT");
            activity.colorText.setText(colorTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getColor_type())));
            activity.clarityText.setText(clarityTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getClarity_type())));
            activity.cutText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getCut_type())));
            activity.polishText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getPolish_type())));
            activity.symmetryText.setText(levelTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getSymme_type())));
            activity.fluorText.setText(flourTypedArray.getString(Integer.parseInt(diamondDataBean.getSubject().getFluor_type())));
            shapeNameTypedArray.recycle();
            certTypedArray.recycle();
            colorTypedArray.recycle();
            clarityTypedArray.recycle();
            levelTypedArray.recycle();
            flourTypedArray.recycle();
            activity.depthText.setText(diamondDataBean.getSubject().getDepth() + " %");
            activity.measurementText.setText(diamondDataBean.getSubject().getMeasu());
            activity.widthText.setText(diamondDataBean.getSubject().getWidth() + " %");
            activity.milkyText.setText(diamondDataBean.getSubject().getMilky() + "/"
                    + diamondDataBean.getSubject().getBrownish() + "/"
                    + diamondDataBean.getSubject().getGreenish());
            activity.placeText.setText(diamondDataBean.getSubject().getPlace());

            // shapeName feeds the copied quote. A code outside "0" to "9" leaves the previous
            // value, which is null at first.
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
        // On failure the temporary cart layout is hidden before the error is shown.
        activity.tempCartLayout.setVisibility(View.GONE);
        activity.showNetworkError();
    }

    @Override
    public void onComplete() {
        Log.d(DiamondDetailActivity.TAG, "---initData onComplete--- \n ");
    }

}
