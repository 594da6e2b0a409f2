/*
 * Shows a paged five-column grid of ring mounts that the user can narrow with three radio-group
 * filters, a name and item-number search, and four sort buttons. Every reload goes through
 * loadRings, which sends all filter and sort fields plus the page to ringService; isRefresh
 * decides whether the response replaces the adapter data or is appended to it. The scroll listener
 * pages forward by subtracting loadedCount from totalCount each time the last item comes to rest
 * on screen. goMark toggles a favourite through mainService and keeps the app-wide mark list in
 * step, setting markChanged so onResume reloads from page one. A broadcast receiver reacts to cart
 * events, and a height animation expands or collapses the filter panel.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.RingAdapter;
import com.quaretec.gtjewel.bean.MarkDataBean;
import com.quaretec.gtjewel.bean.RingDataListBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.service.RingService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.widget.sortrbtn.SortRadioButton;
import com.quaretec.gtjewel.widget.sortrbtn.SortRadioGroup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 戒托列表页
 */

public class RingActivity extends BaseActivity {
    /**
     * Log tag, also used by the static updateMarkList, which has no instance to log through.
     */
    private static final String TAG = RingActivity.class.getSimpleName();

    //条件筛选布局
    private LinearLayout hiddenLayout; //筛选展开布局
    private ImageView expandIcon; //筛选展开图标
    private TextView expandText; //筛选展开文字
    private RadioGroup sexGroup; //款式下拉框
    private RadioGroup craftGroup; //工艺下拉框
    private RadioGroup rabbetGroup; //镶口下拉框
    private EditText nameEdit; //戒指名字
    private EditText noEdit; //货号

    /**
     * Set by goMark and checked in onResume, which reloads page one and clears it, so favourite
     * changes made here or in a detail screen show up in the popularity figures.
     */
    private boolean markChanged = false; // 人气发生变化标识符

    //筛选条件
    private String sexFilter = "";
    /**
     * Empty string is the reset value for every filter and sort field, and it is sent as is to
     * listRings.
     */
    private String craftFilter = "";
    private String rabbetFilter = "";
    private String nameFilter = "";
    private String noFilter = "";
    private String styleOrder = ""; // 新款
    private String soldOrder = ""; // 销量
    private String priceOrder = ""; // 价格
    private String markOrder = ""; // 热度

    /**
     * Its listener rebuilds the four order fields so that at most one of them is non-empty at a
     * time.
     */
    private SortRadioGroup sortGroup; // 排序筛选按钮

    //定义服务对象
    private MainService mainService;
    private RingService ringService;

    //定义适配器对象
    private RingAdapter adapter;

    //定义布局管理器
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);

    /**
     * Written at the end of every onScrolled call and read in onScrollStateChanged to tell whether
     * the last adapter item is on screen.
     */
    private int lastVisiblePosition; // 当前加载最后一个Item的位置

    //定义加载ring的分页参数
    private int totalCount = 0; // 列表总数据量
    /**
     * Size of the page last asked for; it drops below 10 only for the final partial page and is
     * set to 0 once nothing is left, while pageSize stays 10 in the request.
     */
    private int loadedCount = 10; // 每页数量及变化数量
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * When true, the next response replaces the list and refreshes the total in the title; onNext
     * then sets it to false so later pages are appended.
     */
    private boolean isRefresh = true; // 是否刷新

    //排序按钮被选定改变事件
    private SortRadioGroup.OnCheckedChangeListener sortListener = new SortRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SortRadioGroup group, @IdRes int checkedId, boolean isChecked) {
            // Looks up the button by the checked id within the group; its id selects which order
            // field gets a direction.
            SortRadioButton button = (SortRadioButton) sortGroup.findViewById(checkedId); // 获取按钮组按钮控件引用
            // Clearing all four first keeps only the tapped sort criterion active.
            styleOrder = soldOrder = priceOrder = markOrder = "";
            switch (button.getId()) {
                case R.id.ring_sort_style:
                    // An unchecked state maps to DESC and a checked state to ASC.
                    styleOrder = !isChecked ? "DESC" : "ASC";
                    break;
                case R.id.ring_sort_sold:
                    soldOrder = !isChecked ? "DESC" : "ASC";
                    break;
                case R.id.ring_sort_price:
                    priceOrder = !isChecked ? "DESC" : "ASC";
                    break;
                case R.id.ring_sort_mark:
                    markOrder = !isChecked ? "DESC" : "ASC";
                    break;
                default:
                    break;
            }
            // A new sort order restarts paging at page one in replace mode, so earlier pages in
            // the old order are dropped.
            isRefresh = true;
            loadedCount = 10;
            pageNo = 1;
            loadRings(pageNo, pageSize); //显示戒指数据
        }
    };

    //选项按钮被选定改变事件
    private RadioGroup.OnCheckedChangeListener filterListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The button is null when the group is cleared and the checked id is -1, which the
            // null checks below turn into an empty filter.
            RadioButton button = (RadioButton) radioGroup.findViewById(checkedId); // 获取按钮组按钮控件引用

            switch (radioGroup.getId()) {
                case R.id.ring_filter_sex:
                    // The button tag holds the filter value. No reload happens here; the value
                    // takes effect on the next loadRings triggered by a search, a reset, a sort
                    // change or paging.
                    sexFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.ring_filter_craft:
                    craftFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.ring_filter_rabbet:
                    rabbetFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                default:
                    break;
            }
        }
    };

    //广播接收器
    private BroadcastReceiver ringReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "-----------> Receive Broast From RingDetail Action: " + intent.getAction() + "<-----------");
            // Both actions are the ones registered in onCreate; a combined-ring event clears the
            // temporary cart and a ring event increments the cart count.
            if (intent.getAction().equals("ringCombin.broadcast.action")) {
                clearTempCart();
            }
            if (intent.getAction().equals("ring.broadcast.action")) {
                addCartCount();
            }
        }
    };

    /**
     * The ring id is carried in the tapped view's glide_tag_id tag and passed as the "id" extra.
     */
    public void goDetail(View view) {
        Intent intent = new Intent(RingActivity.this, RingDetailActivity.class);
        intent.putExtra("id", view.getTag(R.id.glide_tag_id).toString());
        startActivity(intent);
    }

    public void goShare(View view) {
    }

    // 戒指种草操作
    public void goMark(final View view) {
        // Set before the request is sent, so onResume reloads even if the request later fails.
        markChanged = true; // 人气发生变化
        // The tapped icon carries three tags: the user's mark record id, the ring id, and "TRUE"
        // or "FALSE" for the current state; any other flag value sends no request.
        final String markId = view.getTag(R.id.mark_id).toString(); // 根据IMG中tag获取到用户关联的记录ID
        final String ringId = view.getTag(R.id.mark_ring_id).toString(); // 根据IMG中tag获取到戒托ID
        view.setClickable(false);
        if (view.getTag(R.id.mark_ring_flag).toString().equals("TRUE")) { //取消收藏操作
            // Removal needs both the mark record id and the ring id, plus the logged-in user and
            // token.
            mainService.deleteMark(markId, app.getLoginUserId(), ringId, app.getUserToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MarkDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "---initData onSubscribe---");
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(MarkDataBean markDataBean) {
                            // "00" is the only result treated as success; any other code shows the
                            // network error and leaves the icon unchanged.
                            if (markDataBean.getResult().equals("00")) {
                                // Removes the returned mark id from the app list and refreshes the
                                // heart icon.
                                updateMarkList(RingActivity.this, markDataBean.getSubject().getId(), false); //更新本地收藏列表
                                // With the record id cleared and the flag set to "FALSE", the next
                                // tap on this icon takes the add branch.
                                view.setTag(R.id.mark_id, ""); //更新标签ID
                                view.setTag(R.id.mark_ring_flag, "FALSE"); // 将收藏标志改为未收藏
                                ((ImageView) view).setImageDrawable(appContext.getResources().getDrawable(R.drawable.ring_btn_mark_0)); //更新图标
                                showToast(appContext, "取消收藏成功");
                            } else {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The progress overlay is hidden here as well because onComplete is
                            // not called after an error.
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n ");
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        } else if (view.getTag(R.id.mark_ring_flag).toString().equals("FALSE")) { // 添加收藏操作
            // Adding needs no record id; the server returns the new one in the subject.
            mainService.addMark(app.getLoginUserId(), ringId, app.getUserToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MarkDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "---initData onSubscribe---");
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(MarkDataBean markDataBean) {
                            if (markDataBean.getResult().equals("00")) {
                                updateMarkList(RingActivity.this, markDataBean.getSubject().getId(), true); //更新本地收藏列表
                                // Storing the new record id lets a later tap send it to
                                // deleteMark.
                                view.setTag(R.id.mark_id, markDataBean.getSubject().getId());
                                view.setTag(R.id.mark_ring_flag, "TRUE"); // 将收藏标志改为已收藏
                                ((ImageView) view).setImageDrawable(appContext.getResources().getDrawable(R.drawable.ring_btn_mark_1)); //更新图标
                                showToast(appContext, "添加收藏成功");
                            } else {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n ");
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        }
        view.setClickable(true);
    }

    /**
     * Mirrors the expanded state set in onExpandClick: it rotates the arrow from 0 to 180 degrees,
     * keeps the final angle, and restores the "expand" icon, label and colour.
     */
    private void resetExpandButton() {
        // 创建旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true); // 动画结束后保持旋转角度
        rotateAnimation.setDuration(500);
        // 开始动画
        expandIcon.startAnimation(rotateAnimation);
        expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_expand_1));
        expandText.setText("展开");
        expandText.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    protected void onScrolledUp() {
        Log.d(TAG, "onScrolledUp: ");
    }

    /**
     * Scrolling the grid down while the filter panel is open collapses it and resets the expand
     * button.
     */
    protected void onScrolledDown() {
        Log.d(TAG, "onScrolledDown: ");
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            collapseView(hiddenLayout);
            resetExpandButton();
        }
    }

    protected void onScrolledToTop() {
        Log.d(TAG, "onScrolledToTop: ");
    }

    protected void onScrolledToBottom() {
        Log.d(TAG, "onScrolledToBottom: ");
    }

    /**
     * Order matters here: both services and progressLayout are set before the first loadRings,
     * because its onSubscribe shows progressLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局内容
        setContentView(R.layout.activity_ring);

        //添加到活动管理器
        ActivityCollectorUtil.addActivity(this);

        //加载上下文
        this.appContext = RingActivity.this;

        //加载服务
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.ringshop.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        //加载服务
        ringService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.ringshop.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), RingService.class);

        //刷新购物车数量和收藏图标
        refreshCartCount();
        // Cart count and heart icon come from shared state and are refreshed again in onResume.
        refreshHeartIcon();

        //加载筛选按钮和内部布局
        hiddenLayout = (LinearLayout) findViewById(R.id.linear_hidden); //可隐藏的布局
        final LinearLayout expandLayout = (LinearLayout) findViewById(R.id.ring_linear_expand); //展开按钮
        expandIcon = (ImageView) findViewById(R.id.ring_expand_icon); // 下拉图标
        expandText = (TextView) findViewById(R.id.ring_expand_text); //下拉文字

        sexGroup = (RadioGroup) findViewById(R.id.ring_filter_sex); // 款式下拉框
        // All three groups share one listener, which tells them apart by the group id.
        sexGroup.setOnCheckedChangeListener(filterListener); //设置下拉框改变事件
        craftGroup = (RadioGroup) findViewById(R.id.ring_filter_craft); // 工艺下拉框
        craftGroup.setOnCheckedChangeListener(filterListener); //设置下拉框改变事件
        rabbetGroup = (RadioGroup) findViewById(R.id.ring_filter_rabbet); // 镶口下拉框
        rabbetGroup.setOnCheckedChangeListener(filterListener); //设置下拉框改变事件

        // 绑定下拉搜索框
        nameEdit = ((EditText) findViewById(R.id.ring_filter_name)); // 款名
        noEdit = ((EditText) findViewById(R.id.ring_filter_no)); // 款号查找

        // 绑定排序关联按钮组，并关联单选事件
        sortGroup = (SortRadioGroup) findViewById(R.id.ring_order_search); //绑定按钮组
        sortGroup.setOnCheckedChangeListener(sortListener); //按钮选择单击事件

        bindTempCart();

        //加载RecycleView
        adapter = new RingAdapter(this, app); //新建适配器
        // The grid's adapter and scroll listener drive paging.
        final RecyclerView rcvLoad = (RecyclerView) findViewById(R.id.rcv_load); // 获取控件索引
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar); // 暂存层索引
        // Passing null still makes the overlay clickable, so while it is visible it consumes taps
        // meant for the views beneath it.
        progressLayout.setOnClickListener(null); // 暂存层点亮关闭点击事件

        // The layout manager is a field so onScrolled can read the last visible position from it.
        rcvLoad.setLayoutManager(gridLayoutManager); // 设置网状布局管理器
        rcvLoad.setHasFixedSize(true); // 设置确定大小
        rcvLoad.setAdapter(adapter); // 绑定适配器
        rcvLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 如果是拖拽最后一位松手的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // Reached only when scrolling stops with the final adapter item visible.
                    Log.d(TAG, "onScrollStateChanged: 上拉加载");
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Worked example with a total of 25: first bottom 25-10=15, which is more
                        // than 10, so page 2 is loaded; next 15-10=5 gives a last page with
                        // loadedCount 5; next 5-5=0 matches no branch; next 0-5=-5 sets
                        // loadedCount to 0 and shows the toast.
                        totalCount -= loadedCount; // 已加载后剩余的数量
                        Log.d(TAG, "onScrollStateChanged Total: " + totalCount + ",Count = " + loadedCount);
                        // 如果剩余总数大于需加载的数量，则正常刷新
                        if (totalCount > loadedCount) {
                            Log.d(TAG, "onScrollStateChanged: > pageNo = " + pageNo);
                            // A full page of 10 is still expected after this one.
                            loadedCount = 10;
                            pageNo++;
                            loadRings(pageNo, pageSize);
                        }
                        // 如果剩余总数小于等于需加载的数量，且总数不为0，则刷新剩余数量
                        else if (totalCount <= loadedCount && totalCount > 0) {
                            Log.d(TAG, "onScrollStateChanged: <= pageNo = " + pageNo);
                            // Remembers the size of the final partial page so the next subtraction
                            // takes the count to zero.
                            loadedCount = totalCount;
                            pageNo++;
                            loadRings(pageNo, pageSize);
                        }
                        // 如果没有剩余，则提示
                        else if (totalCount < 0) {
                            Log.d(TAG, "onScrollStateChanged: - pageNo = " + pageNo);
                            // From now on totalCount stays negative, so each further bottom hit
                            // only shows the toast.
                            loadedCount = 0;
                            Toast.makeText(RingActivity.this, "已经没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) false means the list is at the top; the branches are
                // checked in order, so up and down are reported only away from both ends.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrolledUp();
                } else if (dy > 0) {
                    onScrolledDown();
                }

                // Updated after every scroll step so the idle check compares the position against
                // the latest layout.
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });

        // The initial load uses page 1 with isRefresh still true, so the first response sets the
        // total and the title.
        loadRings(pageNo, pageSize); // 获取戒指列表

        //动态注册广播
        IntentFilter ringFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as the
        // activity.
        ringFilter.addAction("ring.broadcast.action");
        ringFilter.addAction("ringCombin.broadcast.action");
        registerReceiver(ringReceiver, ringFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration and the ActivityCollectorUtil entry made in onCreate.
        super.onDestroy();
        //注销广播
        unregisterReceiver(ringReceiver);
        //移出活动管理器
        ActivityCollectorUtil.activities.remove(this);
    }

    //筛选展开按钮
    public void onExpandClick(View view) {
        // The panel is treated as closed only when it is GONE, which collapseView sets once its
        // animation ends.
        if (hiddenLayout.getVisibility() == View.GONE) {
            // 如果是隐藏状态，展开下拉框，并设置下拉框开关图标
            final View contentView = hiddenLayout;
            Log.d(TAG, "------展开------");
            contentView.setVisibility(View.VISIBLE);
            // 测量contentView高度
            LinearLayout contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_ring, null).findViewById(R.id.linear_hidden);
            // UNSPECIFIED on both axes lets the copy report its natural wrap-content height.
            contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int targetHeight = contentLayout.getMeasuredHeight();
            // 创建高度动画
            ValueAnimator animator = createHeightAnimator(contentView, 0, targetHeight);
            animator.setDuration(800);
            animator.start();
            // 创建旋转动画
            RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true); // 动画结束后保持旋转角度
            rotateAnimation.setDuration(500);
            // 开始动画
            expandIcon.startAnimation(rotateAnimation);
            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_expand_0));
            expandText.setText("收起");
            expandText.setTextColor(getResources().getColor(R.color.colorDeepDark));
        } else {
            // 如果已展开，则收起
            collapseView(hiddenLayout);
            resetExpandButton();
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, but markChanged is false then, so there is no
        // second load.
        Log.d(TAG, "*************onResume*************");
        super.onResume();
        if (markChanged) {
            isRefresh = true;
            loadedCount = 10;
            pageNo = 1;
            loadRings(pageNo, pageSize);
            markChanged = false;
        }
        // Re-reads cart, heart and temporary cart state, which may have changed in other screens.
        refreshCartCount();
        refreshHeartIcon();
        bindTempCart();
    }

    //重置搜索条件按钮
    @Override
    public void reset(View view) {
        // The base class handles the shared filter controls; the loop clears only sort buttons
        // that are currently active.
        super.reset(view); // 重置全局条件按钮
        //重置排序条件按钮
        for (int i = 0; i < sortGroup.getChildCount(); i++) {
            // updateState(false, false) is applied only to SortRadioButton children, so other
            // child views in the group are skipped.
            if (sortGroup.getChildAt(i) instanceof SortRadioButton)
                if (((SortRadioButton) sortGroup.getChildAt(i)).isActive())
                    ((SortRadioButton) sortGroup.getChildAt(i)).updateState(false, false);
        }
        // 重置条件
        nameFilter = noFilter = styleOrder = soldOrder = priceOrder = markOrder = "";
        // Only the name, number and order fields are cleared in this method before page one is
        // reloaded in replace mode.
        isRefresh = true;
        loadedCount = 10;
        pageNo = 1;
        loadRings(pageNo, pageSize); // 重启刷新戒托列表
    }

    // 戒指搜索
    public void ringSearch(View view) {
        // The search takes both text boxes as typed; an empty box becomes an empty filter.
        Log.d(TAG, "-----------> ringSearch <-----------");
        // Radio-group filters are already current through filterListener, so only the text fields
        // are read here.
        nameFilter = nameEdit.getText().toString();
        noFilter = noEdit.getText().toString();
        isRefresh = true;
        loadedCount = 10;
        pageNo = 1;
        loadRings(pageNo, pageSize); // 重新加载筛选后的戒指
    }

    //加载并显示戒指列表
    private void loadRings(final int pageNo, final int pageSize) {
        // The parameters shadow the paging fields; every caller passes those fields, so the
        // request always matches the activity's paging state.
        titleText = (TextView) findViewById(R.id.title_text);
        Log.d(TAG, "-------------条件筛选-------------");
        Log.d(TAG, "款式：" + sexFilter);
        Log.d(TAG, "工艺：" + craftFilter);
        Log.d(TAG, "镶口：" + rabbetFilter);
        Log.d(TAG, "款名：" + nameFilter);
        Log.d(TAG, "货号：" + noFilter);
        Log.d(TAG, "-------------排序条件-------------");
        Log.d(TAG, "新款：" + styleOrder);
        Log.d(TAG, "销量：" + soldOrder);
        Log.d(TAG, "价格：" + priceOrder);
        Log.d(TAG, "人气：" + markOrder);
        Log.d(TAG, "-----------------------initData----------------------->" + pageNo + "," + pageSize);
        // The argument order must match the listRings declaration in RingService: paging, five
        // filters, four orders, then the user id.
        ringService
                .listRings(pageNo, pageSize, sexFilter, craftFilter, rabbetFilter, nameFilter, noFilter, styleOrder, soldOrder, priceOrder, markOrder, app.getLoginUserId())
                .subscribeOn(Schedulers.io()) // 订阅活动在另一线程
                .observeOn(AndroidSchedulers.mainThread()) // 观察活动在主线程
                .subscribe(new Observer<RingDataListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "---initData onSubscribe---");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RingDataListBean ringDataListBean) {
                        // Pretty-prints the whole response to the debug log.
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        Log.d(TAG, "onNext: \n" + gson.toJson(ringDataListBean));
                        Log.d(TAG, "---initData onNext--- \n");
                        // 更新总量
                        if (isRefresh) {
                            // The total is taken from the first page only and then counted down by
                            // the scroll listener.
                            totalCount = ringDataListBean.getTotal();
                            titleText.setText(getResources().getString(R.string.common_ring_title) + "（" + totalCount + "）");
                            // 加载新数据，为列表添加数据
                            adapter.setData(ringDataListBean.getSubjects());
                            // Cleared only after a successful response, so a failed refresh leaves
                            // the next response in replace mode.
                            isRefresh = false;
                        } else {
                            // 加载新数据，为列表添加数据
                            adapter.addData(ringDataListBean.getSubjects());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the overlay is hidden
                        // here too.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "---initData onComplete--- \n ");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    // 收起布局
    private void collapseView(View contentView) {
        // Animates from the current pixel height to 0 and hides the panel only when the animation
        // ends, so the GONE check in onExpandClick fails until then.
        Log.d(TAG, "------收起------");
        final View finalContentView = contentView;
        ValueAnimator animator = createHeightAnimator(contentView, contentView.getHeight(), 0);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalContentView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    // 创建高度动画
    private ValueAnimator createHeightAnimator(final View view, int startHeight, int endHeight) {
        // Each frame writes the animated value into the view's layout params, so the view keeps a
        // fixed pixel height afterwards rather than wrap_content.
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Static, but it reaches the application object and the heart icon through the activity passed
     * in; adding appends without checking for duplicates.
     */
    private static void updateMarkList(RingActivity ringActivity, String markId, boolean addFlag) {
        List<String> markList = ringActivity.app.getMarkList();
        if (addFlag) { //如果加收藏，则加入列表
            markList.add(markId);
        } else { // 如果取消收藏，则取出
            int mSize = markList.size();
            // Walks from the end so that each removal cannot shift an entry still to be checked.
            // For [a, b, a] and markId a, both copies are removed and [b] is left.
            for (int i = --mSize; i >= 0; i--) {
                String markRing = markList.get(i);
                Log.d(TAG, "removeMarkList ---> " + markList.get(i) + "|" + markId);
                if (markId.equals(markRing)) {
                    markList.remove(markRing);
                }
            }
        }
        // Writes the edited list back to the application object before the heart icon is redrawn
        // from it.
        ringActivity.app.setMarkList(markList); // 更新本地关注列表
        for (String markRing : markList) { // 展示关注列表
            Log.d(TAG, "MarkList ---> " + markRing + "\n");
        }
        // Redraws the heart from the updated list, so its state follows each successful add or
        // remove.
        ringActivity.refreshHeartIcon();
    }
}
