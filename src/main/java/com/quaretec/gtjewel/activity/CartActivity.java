/*
 * Shows the user's cart in a list, keeps a select-all flag in step with the adapter's per-row
 * checked states, and works out the selected piece count and price total for the footer. Each
 * onResume reloads the cart from the service, hands the rows to the adapter and copies their ids
 * into app's shared cart-id list. The checkbox and the select-all button call selectAll or
 * deselectAll and then updateTotal. The clear button deletes the selected ids on the server and
 * reloads. goNext joins the selected ids with "|" and passes them to CartOrderActivity.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.CartAdapter;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.CartBean;
import com.quaretec.gtjewel.bean.CartDataListBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shopping Cart
 */

public class CartActivity extends BaseActivity {

    public static final String TAG = CartActivity.class.getSimpleName();
    //网络请求
    public MainService mainService;
    //关联 UI
    public Context context;
    //RecyclerView
    public CartAdapter cartAdapter;
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Tracks whether every row is checked. Both select controls read it to choose between
     * selectAll and deselectAll, and deleteCart and updateActivityData reset it.
     */
    public Boolean allSelected = false;
    public CheckBox totalCheckBox;
    public Button totalAllButton, totalClearButton;
    public TextView totalCount, totalSum;
    public LinearLayout totalContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ActivityCollectorUtil.addActivity(this);
        context = this;

        //Widget
        totalCheckBox = (CheckBox) findViewById(R.id.cart_total_chb);
        totalAllButton = (Button) findViewById(R.id.cart_total_all_btn);
        totalClearButton = (Button) findViewById(R.id.cart_total_clear_btn);
        totalContent = (LinearLayout) findViewById(R.id.cart_total_content);
        totalCount = (TextView) findViewById(R.id.cart_total_count);
        totalSum = (TextView) findViewById(R.id.cart_total_sum);

        //初始化数据列表
        cartAdapter = new CartAdapter(this);

        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_load);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        // Setting a listener, even a null one, makes the overlay clickable, so while it is visible
        // it takes the taps meant for the list and buttons beneath it.
        progressLayout.setOnClickListener(null);
        rcv.setLayoutManager(layoutManager);
        rcv.setHasFixedSize(true);
        rcv.setAdapter(cartAdapter);

        //全选
        totalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty cart there is nothing to toggle, so a toast shows, allSelected
                // keeps its old value and the checkbox is flipped back to match it.
                if (cartAdapter.getCarts().size() <= 0) {
                    Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
                    totalCheckBox.setChecked(allSelected);
                } else {
                    // The toggle follows allSelected, not the checkbox's new checked state, so the
                    // flag and the adapter decide what happens.
                    if (allSelected) {
                        //清除所有
                        cartAdapter.deselectAll();
                        allSelected = false;
                        totalClearButton.setText("删 除");
                    } else {
                        //全选
                        cartAdapter.selectAll();
                        allSelected = true;
                        totalClearButton.setText("清 空");
                    }
                    updateTotal();
                    Log.d(TAG, cartAdapter.getCheckedStates().toString());
                }
            }
        });

        // Does the same toggle as the checkbox. A button press does not change the checkbox, so
        // both branches set its checked state by hand.
        totalAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cartAdapter.getCarts().size() <= 0) {
                    Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (allSelected) {
                        //清除所有
                        cartAdapter.deselectAll();
                        allSelected = false;
                        totalCheckBox.setChecked(false);
                        totalClearButton.setText("删 除");
                    } else {
                        //全选
                        cartAdapter.selectAll();
                        allSelected = true;
                        totalCheckBox.setChecked(true);
                        totalClearButton.setText("清 空");
                    }
                    updateTotal();
                    Log.d(TAG, cartAdapter.getCheckedStates().toString());
                }
            }
        });

        totalClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //拼接可以删除的购物车ID
                deleteCart(CartActivity.this);
                // Runs as soon as the request is started, before any reply, so the footer still
                // shows the current selection until the reply path reloads.
                updateTotal();
            }
        });

        //网络请求 Retrofit
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the collector no longer holds this finished
        // activity.
        ActivityCollectorUtil.activities.remove(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "*************onResume*************");
        // onResume comes after onCreate, so mainService is already built when initData first uses
        // it.
        super.onResume();
        //Get Cart List
        initData();
    }

    /**
     * Fetches the logged-in user's cart on the io scheduler and handles the reply on the main
     * thread. The progress overlay shows on subscribe and hides on completion or error.
     */
    public final void initData() {
        Log.d(TAG, "-----------------------> initData <-----------------------");

        mainService.listCart(app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartDataListBean>() {

                    @Override
                    public void onNext(CartDataListBean value) {
                        Log.d(TAG, "-----------------------> initData onNext");
                        // Only a result of "00" counts as success. Any other value leaves the
                        // adapter's rows as they were and shows the network error.
                        if (value.getResult().equals("00")) {

                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.d(TAG, TextHelper.newBuilder("[Responde]: \n").append(gson.toJson(value)).toString());

                            // The adapter gets the new rows first, and then the shared id list is
                            // rebuilt from the same list.
                            cartAdapter.setCarts(value.getSubjects());

                            updateCartList(value.getSubjects());
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d(TAG, "-----------------------> initData onError");

                        // The overlay is hidden here too, because a failing stream ends with
                        // onError and never reaches onComplete.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> initData onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> initData onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                });
    }

    /**
     * 更新购物车 ID 列表
     */
    private void updateCartList(List<CartBean> list) {
        // Replaces the contents of app's cart-id list with one id per row, in row order, so an
        // empty reply leaves it empty. The list is cleared, refilled and then passed back through
        // setCartIds.
        List<String> cartIds = app.getCartIds();
        cartIds.clear();

        for (CartBean data : list) {
            cartIds.add(data.getId());
        }

        app.setCartIds(cartIds);
        Log.d(TAG, "-----------------------> updateCartList <-----------------------");
        Log.d(TAG, "-----------------------> Application CartList：" + cartIds.toString());
    }

    /**
     * 删除操作
     */
    public static void deleteCart(final CartActivity activity) {

        //拼接要删除的购物车 ID
        String cartIds = activity.getSelectedCartIds();

        //指定删除的购物车 ID
        Log.d(TAG, TextHelper.newBuilder("-----------------------> deleteCart：").append(cartIds.toString()).toString());

        // Sends the joined ids with the user id and token. With nothing selected the ids string is
        // empty and is sent as it is.
        activity.mainService.deleteCartItems(activity.app.getLoginUserId(), cartIds, activity.app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> deleteCart onSubscribe");
                        activity.progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        Log.d(TAG, "-----------------------> deleteCart onNext");
                        if (value.getResult().equals("00")) {
                            //update RecyclerView data 更新 UI
                            activity.cartAdapter.removeChecked();
                            // When no checked-state entries are left, the select-all flag, the
                            // checkbox and the clear button label go back to their unselected
                            // state.
                            if (activity.cartAdapter.getCheckedStates().size() <= 0) {
                                activity.allSelected = false;
                                activity.totalClearButton.setText("删 除");
                                activity.totalCheckBox.setChecked(false);
                            }

                            //netwrok deleteCart action callback
                            activity.initData();
                            Log.d(TAG, activity.cartAdapter.getCheckedStates().toString());
                        } else {
                            activity.showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d(TAG, "-----------------------> deleteCart onError");
                        activity.progressLayout.setVisibility(View.GONE);
                        activity.showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> deleteCart onComplete");
                        activity.progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 特殊处理，全选或全不选等操作完成后刷新全选 UI
     */
    public void updateActivityData() {
        Log.d(TAG, "-----------------------> updateActivityData");
        Log.d(TAG, TextHelper.newBuilder("-----------------------> updateActivityData CheckList\n").append(cartAdapter.getCheckedStates()).toString());
        // An empty list contains no false, so with no rows this path also sets allSelected and
        // checks the box. It ends with updateTotal so the footer follows the new selection.
        List<Boolean> checkedList = cartAdapter.getCheckedStates();
        if (!checkedList.contains(false)) {
            allSelected = true;
            totalCheckBox.setChecked(true);
            totalClearButton.setText("清 空");
        } else {
            allSelected = false;
            totalCheckBox.setChecked(false);
            totalClearButton.setText("删 除");
        }
        updateTotal();
    }

    /**
     * 更新计算后底部 UI
     */
    public final void updateTotal() {

        // Walks carts and states by the same index, so states needs at least as many entries as
        // carts. Example: two checked rows. One is cart_type "3" with a diamond priced 100 and a
        // ring priced 50; the other has only a ring priced 30. The count is 2 + 1 = 3 and the sum
        // is 180.
        List<CartBean> carts = cartAdapter.getCarts();
        List<Boolean> states = cartAdapter.getCheckedStates();
        int count = 0;
        BigDecimal sum = new BigDecimal(0.0);
        for (int i = 0; i < carts.size(); i++) {
            if (states.get(i)) {
                // cart_type "3" counts as two pieces; every other type counts as one.
                if (carts.get(i).getCart_type().equals("3")) {//套装
                    count = count + 2;
                } else {
                    count++;
                }

                // An empty diamond or ring id means that part is absent, so its price stays out of
                // the sum.
                if (!carts.get(i).getDiamond().getDiamond_id().isEmpty()) {
                    sum = sum.add(new BigDecimal(carts.get(i).getDiamond().getDiamond_price()));
                }
                if (!carts.get(i).getRing().getRing_id().isEmpty()) {
                    sum = sum.add(new BigDecimal(carts.get(i).getRing().getRing_price()));
                }

            }
        }

        // With nothing selected the footer panel is hidden and its texts are reset. The sum is set
        // from String.valueOf(0.00), which gives "0.0".
        if (count > 0) {
            totalCount.setText(String.valueOf(count));
            totalSum.setText(String.valueOf(sum));
            totalContent.setVisibility(View.VISIBLE);
        } else {
            totalCount.setText(String.valueOf(0));
            totalSum.setText(String.valueOf(0.00));
            totalContent.setVisibility(View.GONE);
        }
    }

    /**
     * 根据 CheckBox 状态，获取需要删除、下单的购物车 ID
     */
    public final String getSelectedCartIds() {
        // Joins the ids of the checked rows with "|". The separator is added only once cartIds is
        // non-empty, so a first selection at a later index gets none. Example: ids a, b, c with
        // states false, true, true give "b", then "b|c". With no selection the result is an empty
        // string.
        String cartIds = "";
        List<CartBean> carts = cartAdapter.getCarts();
        List<Boolean> states = cartAdapter.getCheckedStates();
        for (int i = 0; i < carts.size(); i++) {
            if (states.get(i)) {
                cartIds = cartIds + ((i > 0 && !cartIds.equals("")) ? "|" + carts.get(i).getId() : carts.get(i).getId());
                Log.d(TAG, i + " - " + cartIds);
            }
        }
        return cartIds;
    }

    /**
     * 下一步
     */
    public void goNext(View view) {

        //获取购物车 IDs
        //拼接要下单的购物车 ID
        String cartIds = getSelectedCartIds();

        //判断是否选中
        if (cartIds.isEmpty()) {
            // An empty id string means no row is checked, so the order screen is not opened.
            Toast.makeText(context, "请选择至少一件产品", Toast.LENGTH_SHORT).show();
        } else {
            //Intent
            Intent intent = new Intent(this, CartOrderActivity.class);
            // CartOrderActivity reads this same key and sends the string on as the ids to order.
            intent.putExtra("cartIds", cartIds);
            startActivity(intent);
        }
    }

    @Override
    public void titleBackClick(View view) {
        super.titleBackClick(view);
    }
}
