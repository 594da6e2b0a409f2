package com.quaretec.gtjewel.activity;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.bean.UserDataBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the user data request. It copies the returned subject into app and drives the
 * progress overlay.
 */
public class MainActivity$1 implements Observer<UserDataBean> {
  public final MainActivity activity;

  public MainActivity$1(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSubscribe(Disposable d) {
    Log.d(MainActivity.TAG8, "---initData onSubscribe---");
        activity.tempCartLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onNext(UserDataBean b) {
    // Fields are copied only for result "00" with a positive count. "00" with count 0 shows a
    // no-data toast, and any other result shows a network error.
    if (b.getResult().equals("00") && b.getCount() > 0) {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.setPrettyPrinting().create();
            String s = gson.toJson(b);//JSON字符串
            Log.d(MainActivity.TAG8, "onNext: \n" + s);
            Log.d(MainActivity.TAG8, "---initData onNext--- \n");
            //存入全局变量
            activity.app.setUserCode(b.getSubject().getUser_code());
            activity.app.setBrandAvatar(b.getSubject().getBrand_avatar());
            activity.app.setBrandName(b.getSubject().getBrand_name());
            // Rates arrive as strings. Double.parseDouble throws on null or non-numeric text, and
            // the fields set after this line then keep their old values.
            activity.app.setRateDiamond(Double.parseDouble(b.getSubject().getRate_diamond()));
            activity.app.setRateRing(Double.parseDouble(b.getSubject().getRate_ring()));
            activity.app.setRateExchange(Double.parseDouble(b.getSubject().getRate_exchange()));
            activity.app.setCartIds(b.getSubject().getCartList());
            activity.app.setMarkList(b.getSubject().getMarkList());
            //存储财务资料
            activity.app.setCompanyContacts(b.getSubject().getCompany_contacts());
            activity.app.setCompanyMobile(b.getSubject().getCompany_mobile());
            activity.app.setCompanyEmail(b.getSubject().getCompany_email());
            Log.d(MainActivity.TAG8, "-----------------------MainData-----------------------");
            Log.d(MainActivity.TAG8, "DeviceId: " + activity.app.getLoginDeviceId());
            Log.d(MainActivity.TAG8, "UserId: " + activity.app.getLoginUserId());
            Log.d(MainActivity.TAG8, "CartListCount: " + activity.app.getCartIds().size());
            Log.d(MainActivity.TAG8, "MarkListCount: " + activity.app.getMarkList().size());
        } else if (b.getResult().equals("00") && b.getCount() == 0) {
            activity.showToast(activity.appContext, "没有数据");
        } else {
      activity.showNetworkError();
        }
  }

  @Override
  public void onError(Throwable e) {
        // onError is not followed by onComplete, so the overlay is hidden here as well.
        activity.tempCartLayout.setVisibility(View.GONE);
    activity.showNetworkError();
  }

  @Override
  public void onComplete() {
    Log.d(MainActivity.TAG8, "---initData onComplete--- \n ");
        activity.tempCartLayout.setVisibility(View.GONE);
  }
}
