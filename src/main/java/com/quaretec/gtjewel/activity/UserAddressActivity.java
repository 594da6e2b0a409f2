/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user add, edit,
 * delete or pick one. initData fetches the list from MainService on an IO thread. On the main
 * thread it hands the list both to the adapter and to addressList, which chooseAddress later
 * searches by the tapped view's tag. Add and edit open UserAddressDetailActivity with request code
 * 0, and a RESULT_OK reply triggers a fresh initData; delete reloads the same way after a
 * successful server reply. Picking an address returns it as a Parcelable to the calling activity
 * and closes this screen.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.UserAddressAdapter;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.UserAddressBean;
import com.quaretec.gtjewel.bean.UserAddressDataListBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

public class UserAddressActivity extends BaseActivity {
    public static final String TAG = UserAddressActivity.class.getSimpleName();
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    public UserAddressAdapter adapter;
    public MainService service;
    /**
     * Holds the list from the latest successful load and is what chooseAddress searches; it stays
     * null until the first "00" response arrives.
     */
    public List<UserAddressBean> addressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);

        // 添加 activity 到集合
        ActivityCollectorUtil.addActivity(this);

        // setup adapter for addresses
        adapter = new UserAddressAdapter(this);

        // setup RecyclerView
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rcv_load);
        // Registering even a null listener makes the overlay clickable, so while it is shown it
        // absorbs taps rather than letting them reach the list beneath.
        this.progressLayout = (RelativeLayout) this.findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // setup a service for this activity
        service = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        // setup data for recyclerView
        initData();
    }

    /**
     * 处理来自其他 activity 的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both addAddress and editAddress use request code 0, and the detail screen sets RESULT_OK
        // only after a save the server accepted. Closing it through closeDetail sets no result, so
        // the list is reloaded only after an actual change.
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    // setup data for recyclerView
                    initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void titleBackClick(View v) {
        super.titleBackClick(v);
    }

    /**
     * 新增收件人地址
     */
    public void addAddress(View v) {
        // 新增收件人地址
        Intent intent = new Intent(this, UserAddressDetailActivity.class);
        // An empty id tells the detail screen there is nothing to prefill, and the later save is
        // sent with that empty address id.
        intent.putExtra("addrId", "");
        startActivityForResult(intent, 0);
    }

    /**
     * 选定收件人地址
     */
    public void chooseAddress(View v) {
        // 选定收件人地址
        UserAddressBean currentSelected = new UserAddressBean();

        // Each address's addr_id is compared with the tapped view's tag as a string. The loop does
        // not stop early, so the last match wins, and with no match the empty bean created above
        // is what gets returned.
        for (UserAddressBean address : this.addressList) {
            if (address.getAddr_id().equals(v.getTag().toString())) {
                currentSelected = address;
            }
        }

        // The result is written back into the intent that started this screen, under the key
        // "userAddress". RESULT_OK is then set and the activity finishes, so the caller receives
        // the address in its own onActivityResult.
        Intent intent = getIntent();
        Bundle extras = new Bundle();
        extras.putParcelable("userAddress", currentSelected);
        intent.putExtras(extras);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 编辑收件人地址
     */
    public void editAddress(View v) {
        // 编辑收件人地址
        Intent intent = new Intent(this, UserAddressDetailActivity.class);
        // The tapped view's tag carries the addr_id, which the detail screen uses to fetch and
        // prefill the stored address.
        intent.putExtra("addrId", v.getTag().toString());
        startActivityForResult(intent, 0);
    }

    /**
     * 删除收件人地址
     */
    public void deleteAddress(View v) {
        // The request runs on an IO thread and its callbacks on the main thread, so the progress
        // overlay and the list can be touched directly inside the observer.
        Log.d(TAG, "-----------------------> deleteAddress <-----------------------");
        // 删除收件人地址
        this.service.deleteAddress(this.app.getLoginUserId(), v.getTag().toString(), this.app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> deleteAddress onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean base) {
                        Log.d(TAG, "-----------------------> deleteAddress onNext");
                        // Only the result code "00" counts as success. A successful delete reloads
                        // the whole list through initData rather than removing the row locally,
                        // and any other code shows the network error.
                        if (base.getResult().equals("00")) {
                            // setup data for recyclerView
                            initData();
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "-----------------------> deleteAddress onError");
                        // The overlay is hidden in both onError and onComplete because a stream
                        // ends with exactly one of them.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> deleteAddress onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    // **********************************************************
    // "主功能" 方法
    // **********************************************************

    /**
     * 设置地址信息
     */
    public final void initData() {
        Log.d(TAG, "-----------------------> initData <-----------------------");
        // The list is fetched by the signed-in user id alone; unlike delete and save, no user
        // token is sent here.
        this.service.listUserAddresses(this.app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAddressDataListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> initData onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(UserAddressDataListBean userAddressDataListBean) {
                        Log.d(TAG, "-----------------------> initData onNext");
                        // On "00" the same list object goes to the adapter for display and to
                        // addressList for chooseAddress, so the shown rows and the searched rows
                        // stay in step. Otherwise the previous list stays in place and the network
                        // error is shown.
                        if (userAddressDataListBean.getResult().equals("00")) {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            // The whole response is pretty-printed to the debug log, serializing
                            // it once per successful load.
                            Log.d(TAG, TextHelper.newBuilder("[Responde]: \n").append(gson.toJson(userAddressDataListBean)).toString());

                            // 设置地址信息
                            adapter.setAddresses(userAddressDataListBean.getSubjects());
                            // 用于选定地址
                            addressList = userAddressDataListBean.getSubjects();
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "-----------------------> initData onError");
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> initData onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // After the base teardown this activity is removed from the shared collector list, undoing
        // the addActivity call made in onCreate.
        super.onDestroy();

        // 销毁activity时，从集合中移除
        ActivityCollectorUtil.activities.remove(this);
    }
}
