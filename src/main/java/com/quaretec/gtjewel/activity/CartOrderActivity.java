/*
 * Confirms an order for the cart rows whose "|"-joined ids arrive in the cartIds extra. onCreate
 * builds the service and loads those rows once. It fills the list, the footer piece count and
 * price total, and prefills the contact fields and the shipping address from the reply. goAddress
 * and onActivityResult let the user swap the address, whose id is kept as the tag of
 * addressInfoLayout. confirmOrder reads that tag and the form and submits the order. On success it
 * removes the ordered ids from app's shared cart-id list and opens MemberOrderActivity.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.CartOrderAdapter;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.CartBean;
import com.quaretec.gtjewel.bean.CartDataListBean;
import com.quaretec.gtjewel.bean.UserAddressBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 购物车下单
 */

public class CartOrderActivity extends BaseActivity {

    public static final String TAG = CartOrderActivity.class.getSimpleName();
    public Context context;
    //网络请求
    public MainService mainService;
    //关联 UI
    public EditText mobileInput, brandInput, remarkInput;
    public LinearLayout addressSelectLayout, addressInfoLayout;
    public TextView nameView, phoneView, detailView, totalCount, totalSum;
    //RecyclerView
    public CartOrderAdapter cartOrderAdapter;
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    //Extra
    public String cartIds = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order);
        ActivityCollectorUtil.addActivity(this);
        context = this;

        //Parameter
        Intent intent = getIntent();
        // Holds the ids exactly as CartActivity.getSelectedCartIds joined them. confirmOrder later
        // splits the string on the same "|" separator.
        cartIds = intent.getStringExtra("cartIds");
        Log.d(TAG, TextHelper.newBuilder("-----------------------> cartIds:").append(cartIds).toString());

        //初始化 微件
        mobileInput = (EditText) findViewById(R.id.cart_order_mobile);
        brandInput = (EditText) findViewById(R.id.cart_order_brand);
        remarkInput = (EditText) findViewById(R.id.cart_order_remark);
        addressSelectLayout = (LinearLayout) findViewById(R.id.cart_order_select);
        addressInfoLayout = (LinearLayout) findViewById(R.id.cart_order_info);
        nameView = (TextView) findViewById(R.id.cart_order_name);
        phoneView = (TextView) findViewById(R.id.cart_order_phone);
        detailView = (TextView) findViewById(R.id.cart_order_detail);

        totalCount = (TextView) findViewById(R.id.cart_total_count);
        totalSum = (TextView) findViewById(R.id.cart_total_sum);

        //初始化数据列表
        cartOrderAdapter = new CartOrderAdapter(this);

        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_load);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        // As on the cart screen, setting a null listener makes the overlay clickable, so it takes
        // taps while a request is running.
        progressLayout.setOnClickListener(null);
        rcv.setLayoutManager(layoutManager);
        rcv.setHasFixedSize(true);
        rcv.setAdapter(cartOrderAdapter);

        //网络请求 Retrofit
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        //默认数据
        Log.d(TAG, "-----------------------> initData");
        // The load runs only in onCreate, not on resume, so an address picked through
        // onActivityResult is not overwritten by a later reload.
        mainService.listCartItemsForOrder(app.getLoginUserId(), cartIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartDataListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> initData onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(CartDataListBean value) {
                        Log.d(TAG, "-----------------------> initData onNext");
                        if (value.getResult().equals("00")) {

                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.d(TAG, TextHelper.newBuilder("[Responde]: \n").append(gson.toJson(value)).toString());

                            cartOrderAdapter.setCarts(value.getSubjects());

                            //底部
                            List<CartBean> carts = cartOrderAdapter.getCarts();
                            int count = 0;
                            BigDecimal sum = new BigDecimal(0.0);
                            // Uses the same counting rule as the cart footer, except that every
                            // row counts here, because all of them are being ordered. A type "3"
                            // row adds two pieces, and only parts with a non-empty id add their
                            // price. Example: a type "3" row plus one other row give a count of 3.
                            for (int i = 0; i < carts.size(); i++) {
                                if (carts.get(i).getCart_type().equals("3")) {//套装
                                    count = count + 2;
                                } else {
                                    count++;
                                }

                                if (!carts.get(i).getDiamond().getDiamond_id().isEmpty()) {
                                    sum = sum.add(new BigDecimal(carts.get(i).getDiamond().getDiamond_price()));
                                }
                                if (!carts.get(i).getRing().getRing_id().isEmpty()) {
                                    sum = sum.add(new BigDecimal(carts.get(i).getRing().getRing_price()));
                                }

                            }

                            // Unlike the cart screen, this footer stays visible. An empty reply
                            // shows 0 and String.valueOf(0.00), which is "0.0".
                            if (count > 0) {
                                totalCount.setText(String.valueOf(count));
                                totalSum.setText(String.valueOf(sum));
                            } else {
                                totalCount.setText(String.valueOf(0));
                                totalSum.setText(String.valueOf(0.00));
                            }

                            //初始化地址
                            UserAddressBean userAddressBean = value.getAddress();
                            mobileInput.setText(userAddressBean.getAddr_mobile());
                            brandInput.setText(userAddressBean.getAddr_brand());
                            // The address id is stored as the layout's tag, and confirmOrder reads
                            // it from there as the chosen address.
                            addressInfoLayout.setTag(userAddressBean.getAddr_id());
                            nameView.setText(userAddressBean.getAddr_name());
                            phoneView.setText(userAddressBean.getAddr_phone());
                            // The detail line joins province, city, district and street detail
                            // with single spaces.
                            detailView.setText(userAddressBean.getAddr_prov() + " " + userAddressBean.getAddr_city() + " " + userAddressBean.getAddr_dist() + " " + userAddressBean.getAddr_detail());
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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
        super.onDestroy();
        ActivityCollectorUtil.activities.remove(this);
    }

    /**
     * 选择收货信息
     */
    public void goAddress(View view) {
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, UserAddressActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 0 replaces the address; a cancelled pick keeps the
        // prefilled one.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The picked address arrives as a Parcelable under "userAddress". Only the tag and
                // the three display fields change; the mobile and brand inputs keep their values.
                UserAddressBean userAddressBean = bundle.getParcelable("userAddress");
                addressInfoLayout.setTag(userAddressBean.getAddr_id());
                nameView.setText(userAddressBean.getAddr_name());
                phoneView.setText(userAddressBean.getAddr_phone());
                detailView.setText(userAddressBean.getAddr_prov() + " " + userAddressBean.getAddr_city() + " " + userAddressBean.getAddr_dist() + " " + userAddressBean.getAddr_detail());
            }
        }
    }

    /**
     * 提交订单，跳转到订单界面
     */
    public void confirmOrder(View view) {
        //获取表单数据
        // A reply whose address has no addr_id leaves a null tag, which counts as no address chosen.
        String addressId = Objects.toString(addressInfoLayout.getTag(), "");
        String mobile = mobileInput.getText().toString();
        String brand = brandInput.getText().toString();
        String remark = remarkInput.getText().toString();
        String name = nameView.getText().toString();
        String phone = phoneView.getText().toString();
        String detail = detailView.getText().toString();

        Log.d(TAG, "-------------提交订单-------------");
        // name, phone and detail are only logged. The request below sends mobile, brand, remark,
        // the address id and the cart ids.
        TextHelper.logDebug("联系方式：", mobile, TAG);
        TextHelper.logDebug("品牌字印：", brand, TAG);
        TextHelper.logDebug("订单备注：", remark, TAG);
        TextHelper.logDebug("收货人：", name, TAG);
        TextHelper.logDebug("收货人手机：", phone, TAG);
        TextHelper.logDebug("收货人地址：", detail, TAG);
        TextHelper.logDebug("地址 Id：", addressId, TAG);
        Log.d(TAG, TextHelper.newBuilder("购物车 Ids：").append(cartIds).toString());

        // Without an address id no request is made, and focus moves to the address picker row.
        if (TextUtils.isEmpty(addressId)) {
            Toast.makeText(context, "请点击选择收货信息", Toast.LENGTH_SHORT).show();
            addressSelectLayout.requestFocus();
        } else {
            // Inside the anonymous observer, this refers to the observer, so the activity is
            // captured here for the callbacks.
            final CartOrderActivity activity = this;
            Log.d(TAG, "-----------------------> saveUserOrder <-----------------------");
            mainService.addOrder(app.getLoginUserId(), mobile, brand, remark, addressId, cartIds, app.getUserToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "-----------------------> saveUserOrder onSubscribe");
                            activity.progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(BaseBean value) {
                            Log.d(TAG, "-----------------------> saveUserOrder onNext");
                            // Only a result of "00" counts as success; any other value shows the
                            // network error.
                            if (value.getResult().equals("00")) {

                                //Application
                                List<String> cartIds = app.getCartIds();// Application
                                // split takes a regular expression, so the bar is escaped;
                                // unescaped, it would mean alternation. "a|c" gives ["a", "c"].
                                String[] orderedCartIds = activity.cartIds.split("\\|");//array
                                for (String s : orderedCartIds) {
                                    //Search
                                    int index = cartIds.size();
                                    while (--index >= 0) {
                                        if (cartIds.get(index).equals(s)) {
                                            cartIds.remove(index);
                                            TextHelper.logDebug("Remove cartIds <----------------------- ", s, TAG);
                                        }
                                    }
                                }
                                //Set Ids to Application
                                app.setCartIds(cartIds);
                                Log.d(TAG, TextHelper.newBuilder("-----------------------> Application CartList：").append(cartIds.toString()).toString());
                                //Go Next
                                Intent intent = new Intent(activity, MemberOrderActivity.class);
                                // This activity is not finished here; the member order screen is
                                // started on top of it.
                                intent.putExtra("orderStatus", "0");
                                startActivity(intent);
                            } else {
                                activity.showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            Log.d(TAG, "-----------------------> saveUserOrder onError");
                            // The overlay is hidden here because an erroring stream never reaches
                            // onComplete.
                            activity.progressLayout.setVisibility(View.GONE);
                            activity.showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "-----------------------> saveUserOrder onComplete");
                            activity.progressLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void titleBackClick(View view) {
        super.titleBackClick(view);
    }
}
