/*
 * Home screen shown after login. onCreate registers the activity with ActivityCollectorUtil,
 * records a device id in the app object and builds MainService only when a logged-in user id is
 * present. Each onResume then fetches that user's data off the main thread. UserDataObserver
 * copies the profile, rates, cart and mark lists and company contact details from the reply into
 * the app object. mainBtnClick opens one of four sections chosen by the clicked view's id.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.UserDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    //定义接口
    public MainService mainService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        printAppInfo(this);
        // If DeviceUtils returns an empty id, the fixed text "Unknow-Device" is stored instead;
        // otherwise the id is fetched a second time and stored.
        if (!DeviceUtils.getDeviceId(appContext).isEmpty()) {
            app.setDeviceId(DeviceUtils.getDeviceId(appContext));
        } else {
            app.setDeviceId("Unknow-Device");
        }
        //接口设置
        if (!app.getLoginUserId().isEmpty()) {
            mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
                    .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭活动从管理器中释放
        ActivityCollectorUtil.activities.remove(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "*************onResume*************");
        super.onResume();
        // Read again on every resume and passed to getUser, so each return to this screen
        // refetches the current user's data.
        String userId = app.getLoginUserId();
        // Looked up on each resume before the request, because UserDataObserver shows and hides
        // the overlay through this field.
        progressLayout = findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);
        TextHelper.logDebug("-----------------------initData -> ID = ", userId, TAG);
        // onCreate made no service without a user id, so there is no user data to ask for.
        if (mainService == null) {
            return;
        }
        mainService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserDataObserver(this));
    }

    public void mainBtnClick(View v) {
        // Ids other than the four buttons fall to default and do nothing.
        switch (v.getId()) {
            case R.id.main_btn_ring:
                Intent intentRing = new Intent(MainActivity.this, RingActivity.class);
                startActivity(intentRing);
                break;
            case R.id.main_btn_diamond:
                Intent intentDiamond = new Intent(MainActivity.this, DiamondActivity.class);
                startActivity(intentDiamond);
                break;
            case R.id.main_btn_spread:
                Intent intentSpread = new Intent(MainActivity.this, SpreadActivity.class);
                startActivity(intentSpread);
                break;
            case R.id.main_btn_member:
                Intent intentMe = new Intent(MainActivity.this, MemberActivity.class);
                startActivity(intentMe);
                break;
            default:
                break;
        }
    }

    /**
     * Static nested observer that reaches the activity through a final field; because of observeOn
     * its callbacks run on the main thread, so it may touch views and the app object.
     */
    private static class UserDataObserver implements Observer<UserDataBean> {
      public final MainActivity activity;

      public UserDataObserver(MainActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onSubscribe(Disposable d) {
        Log.d(MainActivity.TAG, "---initData onSubscribe---");
            // Shown before the request starts; onError or onComplete hides it again.
            activity.progressLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onNext(UserDataBean userDataBean) {
        // Only result "00" with a positive count is stored. "00" with count 0 shows a no-data
        // toast, and any other result, including "00" with a negative count, shows the network
        // error.
        if (userDataBean.getResult().equals("00") && userDataBean.getCount() > 0) {
                // Pretty-prints the whole reply as JSON into the debug log before anything is
                // stored.
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.setPrettyPrinting().create();
                String s = gson.toJson(userDataBean);//JSON字符串
                Log.d(MainActivity.TAG, "onNext: \n" + s);
                Log.d(MainActivity.TAG, "---initData onNext--- \n");
                //存入全局变量
                activity.app.setUserCode(userDataBean.getSubject().getUser_code());
                activity.app.setBrandAvatar(userDataBean.getSubject().getBrand_avatar());
                activity.app.setBrandName(userDataBean.getSubject().getBrand_name());
                // The three rates arrive as strings and are turned into doubles with
                // Double.parseDouble, which throws NumberFormatException on text that is not a
                // number.
                activity.app.setRateDiamond(Double.parseDouble(userDataBean.getSubject().getRate_diamond()));
                activity.app.setRateRing(Double.parseDouble(userDataBean.getSubject().getRate_ring()));
                activity.app.setRateExchange(Double.parseDouble(userDataBean.getSubject().getRate_exchange()));
                // The cart and mark lists are set on the app object; MarkActivity later reads and
                // edits the mark list through app.getMarkList and setMarkList.
                activity.app.setCartIds(userDataBean.getSubject().getCartList());
                activity.app.setMarkList(userDataBean.getSubject().getMarkList());
                //存储财务资料
                activity.app.setCompanyContacts(userDataBean.getSubject().getCompany_contacts());
                activity.app.setCompanyMobile(userDataBean.getSubject().getCompany_mobile());
                activity.app.setCompanyEmail(userDataBean.getSubject().getCompany_email());
                Log.d(MainActivity.TAG, "-----------------------MainData-----------------------");
                Log.d(MainActivity.TAG, "DeviceId: " + activity.app.getLoginDeviceId());
                Log.d(MainActivity.TAG, "UserId: " + activity.app.getLoginUserId());
                Log.d(MainActivity.TAG, "CartListCount: " + activity.app.getCartIds().size());
                Log.d(MainActivity.TAG, "MarkListCount: " + activity.app.getMarkList().size());
            } else if (userDataBean.getResult().equals("00") && userDataBean.getCount() == 0) {
                activity.showToast(activity.appContext, "没有数据");
            } else {
          activity.showNetworkError();
            }
      }

      @Override
      public void onError(Throwable e) {
            // A failed request hides the overlay and shows the network error, and nothing in the
            // app object changes.
            activity.progressLayout.setVisibility(View.GONE);
        activity.showNetworkError();
      }

      @Override
      public void onComplete() {
        Log.d(MainActivity.TAG, "---initData onComplete--- \n ");
            activity.progressLayout.setVisibility(View.GONE);
      }
    }
}
