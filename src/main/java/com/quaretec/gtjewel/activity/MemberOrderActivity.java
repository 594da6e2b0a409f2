/*
 * Shows one member's orders, filtered by the status in the "orderStatus" extra, as a RecyclerView
 * fed ten orders per page by a Retrofit service. onCreate sets the title, wires the list and its
 * scroll listener, then requests page 1. loadOrders runs each request on an IO thread and handles
 * the reply on the main thread, where every order is flattened into header, item and footer rows.
 * Page 1 replaces the adapter data and later pages append to it. The fields total, count and
 * currentPage are shared by the scroll listener and the reply handler and decide whether another
 * page is requested.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.OrderAdapter;
import com.quaretec.gtjewel.bean.OrderContentBean;
import com.quaretec.gtjewel.bean.OrderDataListBean;
import com.quaretec.gtjewel.bean.OrderFooterBean;
import com.quaretec.gtjewel.bean.OrderHeaderBean;
import com.quaretec.gtjewel.bean.OrderInfoBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

public class MemberOrderActivity extends BaseActivity {
    public static final String TAG = MemberOrderActivity.class.getSimpleName();
    public MainService mainService;
    public TextView titleText;
    public String orderStatus;
    public String queryStatus = "";
    public OrderAdapter orderAdapter;
    /**
     * Used both by the RecyclerView and by the scroll listener, which reads the last visible
     * position from it.
     */
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Adapter position of the last visible row, refreshed on every onScrolled. Rows are headers,
     * items and footers, so this counts rows, not orders.
     */
    public int lastVisibleItem;
    /* 记录当前上拉加载总数 */
    public int total = 0;
    /**
     * How many orders the next bottom-of-list check subtracts from total. It is 10 while more than
     * a page remains, the remainder for the last page, and 0 once total has gone negative.
     */
    public int count = 10;
    private List<OrderInfoBean> orderInfoBeanList = new ArrayList<>();
    /* 记录当前页数 */
    public int currentPage = 1;
    /* 每页数量 */
    public int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = MemberOrderActivity.this;
        setContentView(R.layout.activity_member_order);
        ActivityCollectorUtil.addActivity(this);

        // The extra is read once here, but loadOrders reads orderStatus again for every page.
        Intent intent = getIntent();
        orderStatus = intent.getStringExtra("orderStatus");
        Log.d(TAG, "orderTagStatus = " + orderStatus);

        String memberOrderUrl = "https://api.store.example/app/r/";
        // The Gson converter turns each JSON reply into the OrderDataListBean that listOrders
        // emits.
        mainService = TextHelper.createService(TextHelper.retrofitBuilder(memberOrderUrl)
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        titleText = (TextView) findViewById(R.id.member_order_title_text);
        // The "orderStatus" extra must be present, since a switch on a null string throws. Any
        // status other than "0", "1", "2", "3" or "9" keeps the title the layout set.
        switch (orderStatus) {
            case "0":
                titleText.setText("待确认");
                break;
            case "1":
                titleText.setText("待配货");
                break;
            case "2":
                titleText.setText("待收货");
                break;
            case "3":
                titleText.setText("已完成");
                break;
            case "9":
                titleText.setText("全部订单");
                break;
        }
        orderAdapter = new OrderAdapter(this);

        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_load);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        // Setting even a null listener makes the overlay clickable, so taps on it do not reach the
        // list underneath while a request runs.
        progressLayout.setOnClickListener(null);
        rcv.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not change when adapter contents change.
        rcv.setHasFixedSize(true);
        rcv.setAdapter(orderAdapter);
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                /* 判断是否滑到了顶部和底部 */
                /* dx -> x轴(水平移动) dy -> y轴(垂直移动) */
                if (!recyclerView.canScrollVertically(-1)) {
                    // The checks run in this order, so a list too short to scroll either way is
                    // reported as at the top and never as at the bottom.
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrollUp();
                } else if (dy > 0) {
                    onScrollDown();
                }
                /* 获取当前显示的item的位置 */
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only when scrolling comes to rest, using the position saved by
                // the latest onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /* 如果已经显示的是最后一位,则加载下一页 */
                    if ((lastVisibleItem + 1) == orderAdapter.getItemCount()) {
                        // Each check at the bottom subtracts count from the server total. With
                        // total 25, the first check leaves 15, which is more than 10, so page 2
                        // loads. The next leaves 5, which sets count to 5 and loads page 3. The
                        // next leaves 0, which matches no branch. The one after gives -5, sets
                        // count to 0 and shows the toast, which then repeats on every later check.
                        // Before page 1 replies, total is 0, so a check at that point gives -10
                        // and shows the toast.
                        total = total - count;
                        Log.d(TAG, "onScrollStateChanged Total（上拉加载）：" + total + ",Count = " + count);
                        if (total > count) {
                            Log.d(TAG, "onScrollStateChanged: > pageNo = " + currentPage);
                            count = 10;
                            currentPage++;
                            /* 设置数据 */
                            loadOrders(currentPage, pageSize);
                        } else if (total <= count && total > 0) {
                            Log.d(TAG, "onScrollStateChanged: <= pageNo = " + currentPage);
                            count = total;
                            /* 设置数据 */
                            currentPage++;
                            loadOrders(currentPage, pageSize);
                        } else if (total < 0) {
                            Log.d(TAG, "onScrollStateChanged: - pageNo = " + currentPage);
                            count = 0;
                            Toast.makeText(MemberOrderActivity.this , "已经没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The first page is requested at once; its reply sets total for the paging above.
        loadOrders(currentPage, pageSize);
    }

    @Override
    public void titleBackClick(View v) {
        // Starts MemberActivity as a new activity; this one is not finished.
        startActivity(new Intent(this,MemberActivity.class));
    }

    /* 滚动回调,目前不做处理 */
    public final void onScrollUp() {

    }

    public final void onScrolledToTop() {

    }

    public final void onScrolledToBottom() {

    }

    public final void onScrollDown() {

    }

    public final void loadOrders(int pageNo, int pageSize) {
        // Status "9" asks for every order and is sent as an empty status. Any other value is sent
        // unchanged.
        if (orderStatus.equals("9")) {
            queryStatus = "";
        } else {
            queryStatus = orderStatus;
        }

        Log.d(TAG, "-----------------------initData -> " + pageNo + "," + pageSize + "," + queryStatus);
        // The request carries the page number, the page size and the logged-in user's id.
        Observable<OrderDataListBean> orderInfo
                = mainService.listOrders(pageNo, pageSize, app.getLoginUserId(), queryStatus);

        // The network call runs on an IO thread. Callbacks are delivered on the main thread, so
        // they can touch the adapter and views directly.
        orderInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer <OrderDataListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "---initData onSubscribe---");
                        // The overlay shows as soon as the request is subscribed and stays up
                        // until onComplete or onError hides it.
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(OrderDataListBean orderDataListBean) {
                        // Only result "00" is treated as success. Any other code shows the network
                        // error, and the overlay is still hidden by onComplete.
                        if (orderDataListBean.getResult().equals("00")) {
                            Log.d(TAG, "---initData onNext--- \n");
                            /* 将订单拆分为头部、商品、底部三类条目 */
                            List<OrderInfoBean> subjects = orderDataListBean.getSubjects();
                            // One flat list of mixed row objects. An order with two items adds
                            // header, item, item, footer, so the adapter sees four rows for that
                            // order.
                            List<Object> list = new ArrayList<>();
                            for (OrderInfoBean orderInfoBean : subjects) {
                                // The header row holds the order's id, number, creation time and
                                // status.
                                OrderHeaderBean header = new OrderHeaderBean();
                                header.setId(orderInfoBean.getId());
                                header.setOrder_no(orderInfoBean.getOrder_no());
                                header.setOrder_create_time(orderInfoBean.getOrder_create_time());
                                header.setOrder_status(orderInfoBean.getOrder_status());
                                list.add(header);
                                for (OrderContentBean item : orderInfoBean.getOrderItemList()) {
                                    // Each item is copied field by field into a new
                                    // OrderContentBean before it is added as a row.
                                    OrderContentBean content = new OrderContentBean();
                                    content.setId(item.getId());
                                    content.setCart_type(item.getCart_type());
                                    content.setDiamond_id(item.getDiamond_id());
                                    content.setDiamond_invalid(item.getDiamond_invalid());
                                    content.setDiamond_shape(item.getDiamond_shape());
                                    content.setDiamond_cert(item.getDiamond_cert());
                                    content.setDiamond_certno(item.getDiamond_certno());
                                    content.setDiamond_carat(item.getDiamond_carat());
                                    content.setDiamond_color(item.getDiamond_color());
                                    content.setDiamond_clarity(item.getDiamond_clarity());
                                    content.setDiamond_cut(item.getDiamond_cut());
                                    content.setDiamond_polish(item.getDiamond_polish());
                                    content.setDiamond_symme(item.getDiamond_symme());
                                    content.setDiamond_fluor(item.getDiamond_fluor());
                                    content.setDiamond_measu(item.getDiamond_measu());
                                    content.setDiamond_price(item.getDiamond_price());
                                    content.setRing_id(item.getRing_id());
                                    content.setRing_invalid(item.getRing_invalid());
                                    content.setRing_no(item.getRing_no());
                                    content.setRing_name(item.getRing_name());
                                    content.setRing_img(item.getRing_img());
                                    content.setRing_spec_id(item.getRing_spec_id());
                                    content.setRing_barcode(item.getRing_barcode());
                                    content.setRing_weight(item.getRing_weight());
                                    content.setRing_material(item.getRing_material());
                                    content.setRing_handinch(item.getRing_handinch());
                                    content.setRing_rabbet(item.getRing_rabbet());
                                    content.setRing_stone_num(item.getRing_stone_num());
                                    content.setRing_stone_carat(item.getRing_stone_carat());
                                    content.setRing_price(item.getRing_price());
                                    content.setRing_letter(item.getRing_letter());
                                    content.setRing_remark(item.getRing_remark());
                                    list.add(content);
                                }
                                // The footer row carries the order's contact, brand, remark,
                                // delivery address, shipping and count and price totals.
                                OrderFooterBean footer = new OrderFooterBean();
                                footer.setId(orderInfoBean.getId());
                                footer.setOrder_mobile(orderInfoBean.getOrder_mobile());
                                footer.setOrder_brand(orderInfoBean.getOrder_brand());
                                footer.setOrder_remark(orderInfoBean.getOrder_remark());
                                footer.setOrder_addr_name(orderInfoBean.getOrder_addr_name());
                                footer.setOrder_addr_phone(orderInfoBean.getOrder_addr_phone());
                                footer.setOrder_addr_prov(orderInfoBean.getOrder_addr_prov());
                                footer.setOrder_addr_city(orderInfoBean.getOrder_addr_city());
                                footer.setOrder_addr_dist(orderInfoBean.getOrder_addr_dist());
                                footer.setOrder_addr_detail(orderInfoBean.getOrder_addr_detail());
                                footer.setOrder_post(orderInfoBean.getOrder_post());
                                footer.setOrder_post_no(orderInfoBean.getOrder_post_no());
                                footer.setOrder_count(orderInfoBean.getOrder_count());
                                footer.setOrder_price(orderInfoBean.getOrder_price());
                                list.add(footer);
                            }
                            /* 设置数据 */
                            if (pageNo == 1) {
                                // Only page 1 stores the server total. Later pages leave alone the
                                // value the scroll listener has been counting down.
                                total = orderDataListBean.getTotal();
                                // setData replaces what the adapter holds, so reloading page 1
                                // clears earlier pages.
                                orderAdapter.setData(list);
                            } else {
                                // Pages after the first are appended after the rows already shown.
                                orderAdapter.addData(list);
                            }
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without calling onComplete, so the overlay must
                        // be hidden here as well.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "---initData onComplete--- \n ");
                        // Runs after a normal reply, including one whose result code was not "00".
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }
}
