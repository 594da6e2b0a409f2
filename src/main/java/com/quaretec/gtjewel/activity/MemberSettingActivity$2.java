package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.UserDataBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MemberSettingActivity$2 implements Observer<UserDataBean> {
    public final MemberSettingActivity activity;

    public MemberSettingActivity$2(MemberSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(MemberSettingActivity.TAG15, "---initData onSubscribe---");
        // The overlay stays visible through onNext. onError or onComplete hides it, whichever ends
        // the stream.
        activity.tempCartLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNext(UserDataBean userDataBean) {
        // Views are filled only when the result is "00" and count is positive. "00" with count 0
        // means no record and shows a toast, and any other result counts as a network error. In
        // both of those cases the views keep the layout's defaults, and the fields stay editable
        // or locked as the layout sets them.
        if ((userDataBean.getResult().equals("00")) && (userDataBean.getCount() > 0)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.d(MemberSettingActivity.TAG15, TextHelper.newBuilder("onNext: \n").append(gson.toJson(userDataBean)).toString());

            Glide.with(activity.appContext)
                    .load(userDataBean.getSubject().getBrand_avatar())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.common_img)
                            .error(R.drawable.common_img)
                            .override(Integer.MIN_VALUE))
                    .into(activity.brandAvatar);
            // Every field comes from the same subject object, so a reply with a positive count is
            // expected to carry it.
            activity.userCode.setText(userDataBean.getSubject().getUser_code());
            activity.loginName.setText(userDataBean.getSubject().getLogin_name());
            activity.brandName.setText(userDataBean.getSubject().getBrand_name());
            activity.userMobile.setText(userDataBean.getSubject().getUser_mobile());

            activity.companyName.setText(userDataBean.getSubject().getCompany_name());
            activity.companyPhone.setText(userDataBean.getSubject().getCompany_phone());
            activity.companyContacts.setText(userDataBean.getSubject().getCompany_contacts());
            activity.companyMobile.setText(userDataBean.getSubject().getCompany_mobile());

            activity.rateDiamond.setText(userDataBean.getSubject().getRate_diamond());
            activity.rateRing.setText(userDataBean.getSubject().getRate_ring());
            activity.rateExchange.setText(userDataBean.getSubject().getRate_exchange());

        } else if ((userDataBean.getResult().equals("00")) && (userDataBean.getCount() == 0)) {
            activity.showToast(activity.appContext, "没有数据");
        } else {
            activity.showNetworkError();
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.tempCartLayout.setVisibility(View.GONE);
        activity.showNetworkError();
    }

    @Override
    public void onComplete() {
        Log.d(MemberSettingActivity.TAG15, "---initData onComplete--- \n ");
        activity.tempCartLayout.setVisibility(View.GONE);
    }
}
