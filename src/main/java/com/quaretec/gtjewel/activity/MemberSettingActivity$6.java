package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.bean.FileBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MemberSettingActivity$6 implements Observer<FileBean> {
    public final MemberSettingActivity activity;

    public MemberSettingActivity$6(MemberSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(MemberSettingActivity.TAG15, "-----------------------> initData onSubscribe");
        activity.tempCartLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNext(FileBean fileBean) {
        Log.d(MemberSettingActivity.TAG15, "-----------------------> initData onNext");
        // Only result "00" counts as success. The returned URL is then shown in brandAvatar and
        // stored on the app object. Any other result keeps the old avatar and shows a retry toast.
        if (fileBean.getResult().equals("00")) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.d(MemberSettingActivity.TAG15, TextHelper.newBuilder("[Respond]: \n").append(gson.toJson(fileBean)).toString());
            Glide.with(activity.appContext).load(fileBean.getUrl()).into(activity.brandAvatar);
            activity.app.setBrandAvatar(fileBean.getUrl());
        } else {
            Toast.makeText(activity.appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.d(MemberSettingActivity.TAG15, "-----------------------> initData onError");
        Toast.makeText(activity.appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
        // The overlay set in onSubscribe is hidden here or in onComplete, since exactly one of
        // them ends the stream.
        activity.tempCartLayout.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        Log.d(MemberSettingActivity.TAG15, "-----------------------> initData onComplete");
        activity.tempCartLayout.setVisibility(View.GONE);
    }
}
