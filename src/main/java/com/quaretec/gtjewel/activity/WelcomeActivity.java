/*
 * Splash screen that sends the saved user id, token and device id to the server through
 * MainService on every resume, then routes on the result code that comes back. onCreate builds the
 * Retrofit service with a Gson converter, reads the stored login data and shows the entry image.
 * onResume then calls loginWithToken. A response stores its code in resultCode and starts a
 * one-second timer. The timer starts a two-second zoom of the entry image, and when the zoom ends
 * resultCode decides whether to open MainActivity, open LoginActivity or show a network error. The
 * request and the timer both go into disposables, which onPause clears.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

public class WelcomeActivity extends BaseActivity {

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    // 控件
    public ImageView entryImage;

    // Service
    public MainService mainService;

    // Data
    public String resultCode = "";
    /**
     * userId, token and deviceId are read only once, in onCreate, and every later check sends
     * these same values until the activity is created again.
     */
    public String userId;
    public String token;
    public String deviceId;
    /**
     * The token check and the wait after its response. Cleared when the screen pauses; onResume
     * sends the check again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // The activity is added to ActivityCollectorUtil here and removed in onDestroy, so the
        // collector holds it for the activity's whole lifetime.
        ActivityCollectorUtil.addActivity(this);

        // appContext must be set before the device id is read below, because
        // DeviceUtils.getDeviceId takes it as its context.
        appContext = this;

        /*
         * 初始化Service
         */
        mainService = TextHelper.createService(
                TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
                        .addConverterFactory(GsonConverterFactory.create()),
                MainService.class);

        // 初始化数据
        userId = getLoginUserId();
        token = getUserToken();
        deviceId = DeviceUtils.getDeviceId(appContext);

        // 获取控件
        entryImage = findViewById(R.id.iv_entry);

        // This is the image that the entry animation later scales.
        entryImage.setImageResource(R.drawable.common_img);
    }

    /**
     * The animation listener calls this with its captured activity to send the token check again.
     */
    public static void triggerLogin(WelcomeActivity activity) {
        activity.loginWithToken();
    }


    /**
     * LoginActivity is started without finishing this screen, so returning from it resumes this
     * screen and runs onResume's check again.
     */
    public final void openLoginActivity() {

        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * Each call runs its own request, and on success its own timer, and adds them to disposables.
     * Several calls therefore run side by side until the container is cleared.
     */
    public final void loginWithToken() {

        Log.d(TAG, "-----------------------> Login Token -----------------------");
        TextHelper.appendAndLog(TextHelper.newBuilder("-----------------------> UserId: "), userId, TAG);
        TextHelper.appendAndLog(TextHelper.newBuilder("-----------------------> Token:  "), "***", TAG);

        // The request is subscribed on Schedulers.io(), and results come back on the main thread so
        // the callbacks can touch views and start activities.
        mainService.updateToken(userId, token, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                        Log.d(TAG, "-----------------------> Login Token onSubscribe");
                        // The request's Disposable is stored as soon as the request starts, so a
                        // clear() in onPause reaches a call that is still in flight, and not only
                        // the later timer.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

                        Log.d(TAG, "-----------------------> Login Token onNext");

                        // 保存结果
                        resultCode = baseBean.getResult();

                        // The timer's subscription also goes into disposables, so pausing during
                        // the 1000 ms wait stops the zoom from starting. observeOn brings accept
                        // onto the main thread, where the animators have to run.
                        disposables.add(Observable
                                .timer(1000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {

                                        startEntryAnimation();
                                    }

                                    void startEntryAnimation() throws Exception {

                                        WelcomeActivity activity = WelcomeActivity.this;

                                        // Both axes grow from 1 to 1.58 times, so an image 100 px
                                        // wide ends up 158 px wide.
                                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(entryImage, "scaleX", 1f, 1.58f);
                                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(entryImage, "scaleY", 1f, 1.58f);
                                        AnimatorSet set = new AnimatorSet();
                                        // setDuration on the set gives both animators 2000 ms, and
                                        // with() starts them together.
                                        set.setDuration(2000).play(scaleXAnimator).with(scaleYAnimator);
                                        set.start();

                                        set.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                                triggerLogin(activity);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                                // A code of "00" stores the user id, token and
                                                // device id on the app object and opens
                                                // MainActivity. "09" opens LoginActivity and "01"
                                                // shows the network error. Any other code leaves the
                                                // screen as it is.
                                                if (resultCode.equals("00")) {
                                                    // 动画结束后，设置UserID，UserToken，打开菜单
                                                    activity.app.setUserId(activity.getLoginUserId());
                                                    activity.app.setUserToken(activity.getUserToken());
                                                    activity.app.setDeviceId(deviceId);

                                                    Intent i = new Intent(activity, MainActivity.class);
                                                    startActivity(i);

                                                } else if (resultCode.equals("09")) {
                                                    openLoginActivity();
                                                } else if (resultCode.equals("01")) {
                                                    showNetworkError();
                                                }
                                            }
                                        });
                                    }
                                }));
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.d(TAG, "-----------------------> Login Token onError");

                        // 提示网络异常
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                        Log.d(TAG, "-----------------------> Login Token onComplete");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This removes the entry added in onCreate by working on the collector's list directly.
        ActivityCollectorUtil.activities.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and does nothing, so the back key never leaves this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {

        Log.d(TAG, "************* Welcome onResume *************");

        super.onResume();

        // The check runs on the first resume after onCreate and on each return from an activity
        // this screen started, because neither start call finishes this screen.
        loginWithToken();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending check or wait would drive this screen while it is away, and onResume starts
        // another one.
        disposables.clear();
    }

}
