package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen. Each time it resumes it refills the shared app state from the user data request,
 * and it routes the four menu buttons.
 */
public class MainActivity extends BaseActivity {
    public static final String TAG8 = MainActivity.class.getSimpleName();
    //定义接口
    public MainService mainService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered with ActivityCollectorUtil here and removed again in onDestroy.
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        printAppInfo(this);
        // An empty device id falls back to the fixed "Unknow-Device" string.
        if (!DeviceUtils.getDeviceId(appContext).isEmpty()) {
            app.setDeviceId(DeviceUtils.getDeviceId(appContext));
        } else {
            app.setDeviceId("Unknow-Device");
        }
        //接口设置
        if (!app.getLoginUserId().isEmpty()) {
            mainService = (MainService) TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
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
        Log.d(TAG8, "*************onResume*************");
        super.onResume();
        String userId = app.getLoginUserId();
        // The overlay is looked up again on every resume, because the user data request is sent
        // again each time this screen returns.
        tempCartLayout = findViewById(R.id.progress_bar);
        tempCartLayout.setOnClickListener(null);
        TextHelper.logDebug("-----------------------initData -> ID = ", userId, TAG8);
        // onCreate made no service without a user id, so there is no user data to ask for.
        if (mainService == null) {
            return;
        }
        mainService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MainActivity$1(this));
    }

    /**
     * Dispatches on the view id. Any id not listed does nothing.
     */
    public void mainBtnClick(View v) {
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
}
