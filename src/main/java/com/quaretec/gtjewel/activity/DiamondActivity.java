/*
 * Shows a filterable, sortable, paged list of diamonds from a remote service, plus controls to
 * expand the filter panel, toggle compare mode and open a diamond's detail. Radio-group listeners
 * and the text boxes write into string fields; the sort group, the search button and reset clear
 * the paging state and call loadData. loadData sends every filter and sort field with the page
 * number. The reply either replaces the adapter's list or appends to it, depending on
 * reloadFirstPage. Scrolling to the last row while idle advances pageNo and loads the next page. A
 * broadcast receiver registered in onCreate and removed in onDestroy reacts to cart actions from
 * other screens.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.DiamondAdapter;
import com.quaretec.gtjewel.bean.DiamondDataListBean;
import com.quaretec.gtjewel.service.DiamondService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.widget.sortrbtn.SortRadioButton;
import com.quaretec.gtjewel.widget.sortrbtn.SortRadioGroup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public class DiamondActivity extends BaseActivity
{
    /**
     * Log tag shared by every Log call in this class except the two in reset, which use their own
     * literal tags.
     */
    public static final String TAG = DiamondActivity.class.getSimpleName();

    /** 对比控件 */
    public boolean contrastChecked = false;
    /**
     * The contrast icon and text flip between two looks in onContrastClick; sumText also shows the
     * total count after a first-page load.
     */
    public ImageView contrastIcon;
    public TextView contrastText;
    public TextView sumText;

    /** 钻石条件过滤器 */
    public RadioGroup shapeGroup, certGroup, colorGroup, symmeGroup, clarityGroup, cutGroup, fluorGroup, polishGroup;
    /**
     * Raw text boxes for the carat range and certificate number; their contents are copied into
     * the filter fields only when diamondSearch runs.
     */
    public EditText carat1Edit, carat2Edit, certNoEdit;

    /** 定义钻石的各种筛选和排序条件字符串 */
    public String shapeFilter = "", certFilter = "", colorFilter = "", symmeFilter = "", clarityFilter = "",
            cutFilter = "", fluorFilter = "", polishFilter = "", carat1Filter = "", carat2Filter = "",
            certNoFilter = "";
    /**
     * Only one of these holds "ASC" or "DESC" at a time, because the sort listener blanks all five
     * before setting one; an empty string means that column is unsorted.
     */
    public String caratSortOrder = "", colorSortOrder = "", claritySortOrder = "", fluorSortOrder = "",
            priceSortOrder = "";
    /** 展开控件 */
    public LinearLayout hiddenLayout;
    public ImageView expandIcon;
    public TextView expandText;
    /** 排序条件过滤器 */
    public SortRadioGroup orderGroup;

    /** 定义适配器、布局管理器以及分页参数 */
    public DiamondAdapter adapter;
    /**
     * Created at field initialisation with this activity as context and attached to the
     * RecyclerView in onCreate; it is also used to find the last visible row.
     */
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /** 总的条数 */
    public int total = 0;
    /** 每一页展示多少条数据 */
    public int pageSize = 10;
    /** 页码 */
    public int pageNo = 1;
    /** 请求时传递的数量参数 */
    public int pageCount = 10;
    /** 是否重新加载首页 */
    public boolean reloadFirstPage = true;
    /**
     * Written on every onScrolled call and read when scrolling stops, to tell whether the last
     * adapter row is on screen.
     */
    public int lastVisiblePosition;

    /**
     * Built in onCreate before the first loadData call, so loadData must not run earlier.
     */
    public DiamondService service;

    /**
     * 加载分页式数据
     * @param pageNumber 当前页
     * @param countNumber 请求时传递的数量参数
     */
    public final void loadData(int pageNumber, int countNumber) {
        // pageNumber is the page to fetch and countNumber the size sent to the service; every
        // caller passes pageCount, which stays 10.
        Log.d(TAG, "-----------------------initData -> " + pageNumber + "," + countNumber);
        // Sends all five sort orders and all eleven filters on each request, so a page fetched
        // later still uses whatever filters and sort are current at that moment.
        service.listDiamonds(pageNumber, countNumber,
                caratSortOrder, colorSortOrder, claritySortOrder, fluorSortOrder, priceSortOrder,
                shapeFilter, certFilter, colorFilter, symmeFilter, clarityFilter, cutFilter, fluorFilter,
                polishFilter, carat1Filter, carat2Filter, certNoFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiamondDataListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "---initData onSubscribe---");
                        // progressLayout is an inherited field set in onCreate; the overlay stays
                        // visible until onComplete or onError hides it.
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(DiamondDataListBean diamondDataListBean) {
                        // Only a result of "00" is used; any other value shows the network error,
                        // and the overlay is still hidden later by onComplete.
                        if (diamondDataListBean.getResult().equals("00")) {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.d(TAG, "onNext: \n" + gson.toJson(diamondDataListBean));
                            Log.d(TAG, "---initData onNext--- \n");
                            // reloadFirstPage is cleared only after a successful first page, so if
                            // that request fails, the next load will still replace the list rather
                            // than append to it.
                            if (reloadFirstPage) {
                                // total is reset from the server here; the scroll listener then
                                // counts it down as pages are consumed.
                                total = diamondDataListBean.getTotal();
                                sumText.setText(String.valueOf(total));
                                adapter.setDiamonds(diamondDataListBean.getSubjects()); // 加载首页
                                reloadFirstPage = false;
                            } else {
                                adapter.addDiamonds(diamondDataListBean.getSubjects()); // 加载下一页
                            }
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the overlay here because onComplete is not called after an error.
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

    /** 排序按钮点击 */
    public SortRadioGroup.OnCheckedChangeListener sortCheckedListener = new SortRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SortRadioGroup sortGroup, @IdRes int checkedId, boolean isChecked) {
            // The checked id is looked up inside orderGroup, so button.getId() below equals
            // checkedId.
            SortRadioButton button = orderGroup.findViewById(checkedId);
            // 排序
            caratSortOrder = "";
            // All sort fields are cleared first, so switching to a new column drops the previous
            // column's sort.
            colorSortOrder = "";
            claritySortOrder = "";
            fluorSortOrder = "";
            priceSortOrder = "";
            switch (button.getId())
            {
                case R.id.diamond_sort_carat:
                    // isChecked selects ascending and its absence descending; for example,
                    // toggling the carat button to checked sends "ASC" for carat and "" for the
                    // other four.
                    caratSortOrder = isChecked ? "ASC" : "DESC";
                    break;
                case R.id.diamond_sort_clarity_type:
                    claritySortOrder = isChecked ? "ASC" : "DESC";
                    break;
                case R.id.diamond_sort_color_type:
                    colorSortOrder = isChecked ? "ASC" : "DESC";
                    break;
                case R.id.diamond_sort_disc_price:
                    priceSortOrder = isChecked ? "ASC" : "DESC";
                    break;
                case R.id.diamond_sort_fluor_type:
                    fluorSortOrder = isChecked ? "ASC" : "DESC";
            }
            // 排序重新加载第一页
            reloadFirstPage = true;
            // A new sort invalidates the loaded pages, so paging restarts at page 1 and the next
            // reply replaces the list.
            pageSize = 10;
            pageNo = 1;
            loadData(pageNo, pageCount);
        }
    };

    /** 条件筛选按钮 */
    public RadioGroup.OnCheckedChangeListener filterCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup filterGroup, int checkedId) {
            // When a group is cleared, checkedId is -1 and button is null, so the filter falls
            // back to "".
            RadioButton button = filterGroup.findViewById(checkedId);
            // The case is chosen by the group's id, not the button's, so one listener serves all
            // eight groups; each button must carry a tag, since its text becomes the filter value.
            switch (filterGroup.getId())
            {
                case R.id.diamond_shape_type:
                    // Picking a filter only updates the field; no request is sent until
                    // diamondSearch or another reload runs.
                    shapeFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_cert_type:
                    certFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_color_type:
                    colorFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_symme_type:
                    symmeFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_clarity_type:
                    clarityFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_cut_type:
                    cutFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_fluor_type:
                    fluorFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
                    break;
                case R.id.diamond_polish_type:
                    polishFilter = button != null && button.isChecked() ? button.getTag().toString() : "";
            }
        }
    };

    /** 根据获取的条件筛选 */
    public void diamondSearch(View view) {
        // The text-box values are copied verbatim, so an empty box sends "" as that filter.
        carat1Filter = carat1Edit.getText().toString();
        carat2Filter = carat2Edit.getText().toString();
        certNoFilter = certNoEdit.getText().toString();
        Log.d(TAG, "-------------条件筛选-------------");
        Log.d(TAG, "形状：" + shapeFilter);
        Log.d(TAG, "证书：" + certFilter);
        Log.d(TAG, "颜色：" + colorFilter);
        Log.d(TAG, "对称：" + symmeFilter);
        Log.d(TAG, "净度：" + clarityFilter);
        Log.d(TAG, "切工：" + cutFilter);
        Log.d(TAG, "荧光：" + fluorFilter);
        Log.d(TAG, "抛光：" + polishFilter);
        Log.d(TAG, "钻重1：" + carat1Filter);
        Log.d(TAG, "钻重2：" + carat2Filter);
        Log.d(TAG, "证书号：" + certNoFilter);

        Log.d(TAG, "-------------排序条件-------------");
        Log.d(TAG, "钻重：" + caratSortOrder);
        Log.d(TAG, "颜色：" + colorSortOrder);
        Log.d(TAG, "净度：" + claritySortOrder);
        Log.d(TAG, "荧光：" + fluorSortOrder);
        Log.d(TAG, "售价：" + priceSortOrder);

        Log.d(TAG, "-----------> diamondSearch");
        // Same restart as the sort listener: page 1, pageSize 10, and the reply replaces the list.
        reloadFirstPage = true;
        pageSize = 10;
        pageNo = 1;
        loadData(pageNo, pageCount);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "-----------> Receive Broast From DiamondDetail Action: " + intent.getAction() + "<-----------");
            // Both actions are checked independently, so each intent runs at most one of the two
            // cart calls.
            if (intent.getAction().equals("diamondCombin.broadcast.action"))
            {
                // Calls the inherited clearTempCart when the combination action arrives.
                clearTempCart();
            }
            if (intent.getAction().equals("diamond.broadcast.action"))
            {
                // Calls the inherited addCartCount when the single-diamond action arrives.
                addCartCount();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond);
        // Pairs with the removal from ActivityCollectorUtil.activities in onDestroy.
        ActivityCollectorUtil.addActivity(this);
        // appContext and app are inherited fields; app is handed to the adapter below.
        appContext = this;

        // Cart state is refreshed here and again in onResume.
        refreshCartCount();
        bindTempCart();

        // All eight filter groups share filterCheckedListener, which tells them apart by group id.
        shapeGroup = findViewById(R.id.diamond_shape_type);
        shapeGroup.setOnCheckedChangeListener(filterCheckedListener);

        certGroup = findViewById(R.id.diamond_cert_type);
        certGroup.setOnCheckedChangeListener(filterCheckedListener);

        colorGroup = findViewById(R.id.diamond_color_type);
        colorGroup.setOnCheckedChangeListener(filterCheckedListener);

        symmeGroup = findViewById(R.id.diamond_symme_type);
        symmeGroup.setOnCheckedChangeListener(filterCheckedListener);

        clarityGroup = findViewById(R.id.diamond_clarity_type);
        clarityGroup.setOnCheckedChangeListener(filterCheckedListener);

        cutGroup = findViewById(R.id.diamond_cut_type);
        cutGroup.setOnCheckedChangeListener(filterCheckedListener);

        fluorGroup = findViewById(R.id.diamond_fluor_type);
        fluorGroup.setOnCheckedChangeListener(filterCheckedListener);

        polishGroup = findViewById(R.id.diamond_polish_type);
        polishGroup.setOnCheckedChangeListener(filterCheckedListener);

        carat1Edit = findViewById(R.id.diamond_filter_et_carat1);
        carat2Edit = findViewById(R.id.diamond_filter_et_carat2);
        certNoEdit = findViewById(R.id.diamond_filter_et_certNo);
        hiddenLayout = findViewById(R.id.linear_hidden);
        expandIcon = findViewById(R.id.diamond_expand_icon);
        expandText = findViewById(R.id.diamond_expand_text);

        contrastIcon = findViewById(R.id.diamond_contrast_icon);
        contrastText = findViewById(R.id.diamond_contrast_text);
        sumText = findViewById(R.id.diamond_filter_sum);

        orderGroup = findViewById(R.id.diamond_order_search);
        orderGroup.setOnCheckedChangeListener(sortCheckedListener);

        // The adapter must exist before loadData, because onNext writes into it.
        adapter = new DiamondAdapter(this, app);

        RecyclerView recyclerView = findViewById(R.id.rcv_load);

        progressLayout = findViewById(R.id.progress_bar);
        // setOnClickListener marks the view clickable even with a null listener, so while the
        // overlay is visible it takes the taps meant for the list below.
        progressLayout.setOnClickListener(null);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically looks only at the sign of its argument: negative checks
                // upward and positive downward. Top and bottom therefore take precedence over the
                // dy checks.
                if (!recyclerView.canScrollVertically(-10))
                {
                    onScrolledToTop();
                }
                else if (!recyclerView.canScrollVertically(10))
                {
                    onScrolledToBottom();
                }
                else if (dy < 10)
                {
                    onScrolledUp();
                }
                else if (dy > 10)
                {
                    onScrolledDown();
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the adapter's last row visible.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        Log.d(TAG, "onScrollStateChanged: 上拉加载");
                        // total works as a countdown of rows not yet consumed. With total 25:
                        // first idle makes it 15, loads page 2; next makes it 5, sets pageSize 5,
                        // loads page 3; next makes it 0 and no branch runs; the one after makes it
                        // -5 and shows the toast.
                        total -= pageSize;
                        Log.d(TAG, "onScrollStateChanged Total: " + total + ",Count = " + pageSize);
                        if (total > pageSize) {
                            Log.d(TAG, "onScrollStateChanged: > pageNo = " + pageNo);
                            pageSize = 10;
                            pageNo++;
                            Log.d(TAG, "-----------> onScrollStateChanged >");
                            loadData(pageNo, pageCount);
                        } else if (total <= pageSize && total > 0) {
                            Log.d(TAG, "onScrollStateChanged: <= pageNo = " + pageNo);
                            // pageSize takes the remaining count, so the next decrement brings
                            // total to 0 or below.
                            pageSize = total;
                            pageNo++;
                            Log.d(TAG, "-----------> onScrollStateChanged <=");
                            loadData(pageNo, pageCount);
                        } else if (total < 0) {
                            Log.d(TAG, "onScrollStateChanged: - pageNo = " + pageNo);
                            // With pageSize 0, later idle events at the bottom leave total
                            // unchanged, so the toast repeats without loading.
                            pageSize = 0;
                            Toast.makeText(DiamondActivity.this, "已经没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The service is created before the first loadData call, which needs it.
        service = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), DiamondService.class);
        loadData(pageNo, pageCount);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("diamond.broadcast.action");
        intentFilter.addAction("diamondCombin.broadcast.action");
        // Listens for the two cart actions handled in broadcastReceiver; it is unregistered in
        // onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "*************onResume*************");
        super.onResume();
        // Runs again whenever the screen returns, so cart and favourite state changed elsewhere is
        // shown.
        refreshCartCount();
        refreshHeartIcon();
        bindTempCart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        ActivityCollectorUtil.activities.remove(this);
    }

    /** 点击展开 */
    public void onExpandClick(View view) {
        // GONE means the panel is closed; any other visibility is treated as open and collapses
        // it.
        if (hiddenLayout.getVisibility() == View.GONE) {
            Log.d(TAG, "------展开------");
            hiddenLayout.setVisibility(View.VISIBLE);
            // A fresh copy of the layout is inflated only to measure the panel's natural height,
            // because the on-screen panel's height may be 0 after an earlier collapse.
            View expandView = getLayoutInflater().inflate(R.layout.activity_diamond, null);
            LinearLayout filterView = expandView.findViewById(R.id.linear_hidden);

            filterView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Grows the panel from 0 to the measured height over 800 ms; collapse shrinks it over
            // 500 ms.
            ValueAnimator animator = createHeightAnimator(hiddenLayout, 0, filterView.getMeasuredHeight());
            animator.setDuration(800);
            animator.start();

            // Rotates the arrow from 180 to 0 degrees about its centre; setFillAfter keeps the
            // final angle after the animation ends.
            RotateAnimation rotateAnimation = new RotateAnimation(180, 0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(500);
            expandIcon.startAnimation(rotateAnimation);
            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_expand_0));
            expandText.setText("收起");
            expandText.setTextColor(getResources().getColor(R.color.colorDeepDark));
        } else {
            collapse(hiddenLayout);
            resetExpandButton();
        }
    }

    /** 列表滚动到顶部触发 */
    public void onScrolledToTop() {
        Log.d(TAG, "onScrolledToTop:");
    }

    /** 列表滚动到底部触发 */
    public void onScrolledToBottom() {
        Log.d(TAG, "onScrolledToBottom: ");
    }

    /** 列表向上滚动触发 */
    public void onScrolledUp() {
        Log.d(TAG, "onScrolledUp: ");
    }

    /** 列表向下滚动触发 */
    public void onScrolledDown() {
        Log.d(TAG, "onScrolledDown: ");
        // Scrolling the list down closes an open filter panel.
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            collapse(hiddenLayout);
            resetExpandButton();
        }
    }

    /** 收起控件 */
    public final void collapse(final View view) {
        Log.d(TAG, "------收起------");
        // Starts from the current height, so a collapse that begins during an expand shrinks from
        // wherever the panel is at that moment.
        ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel is hidden only after the height reaches 0, and onExpandClick checks
                // for GONE to decide which way to go.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /** 创建高度动画 */
    public final ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values; each frame writes the height into the layout params
                // and reapplies them, which triggers a relayout.
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /** 复原展开图标 */
    public final void resetExpandButton() {
        // Mirror of the expand rotation: 0 to 180 degrees, held at the end by setFillAfter.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        expandIcon.startAnimation(rotateAnimation);
        expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_expand_1));
        expandText.setText("展开");
        expandText.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /** 点击切换对比状态 */
    public void onContrastClick(View view) {
        // contrastChecked drives the toggle; each branch flips it and sets the matching icon,
        // label and colour.
        if (contrastChecked)
        {
            RotateAnimation rotateAnimation = new RotateAnimation(180, 0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(500);
            contrastIcon.startAnimation(rotateAnimation);
            contrastIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_contrast_0));
            contrastText.setText("对比");
            contrastText.setTextColor(getResources().getColor(R.color.colorDeepDark));
            sumText.setText("12345");
            contrastChecked = false;
            // Only leaving compare mode calls the inherited resetCheckBox.
            super.resetCheckBox(view);
        }
        else
        {
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(500);
            contrastIcon.startAnimation(rotateAnimation);
            contrastIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_contrast_1));
            contrastText.setText("取消");
            contrastText.setTextColor(getResources().getColor(R.color.colorPrimary));
            sumText.setText("2");
            contrastChecked = true;
        }
    }

    public void goDetail(View v)
    {
        // Each row view carries the diamond id as its tag, and the id is passed to the detail
        // screen as the "id" extra.
        String id = v.getTag().toString();
        Intent intent = new Intent(this, DiamondDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void reset(View v) {
        // The inherited reset runs first; this class then clears its sort buttons, text filters
        // and sort orders and reloads page 1.
        super.reset(v);
        // 恢复排序
        int activeCount = orderGroup.getChildCount();
        for (int i = 0; i < activeCount; i++)
        {
            if (orderGroup.getChildAt(i) instanceof SortRadioButton)
            {
                // Only children that are SortRadioButton are touched, so other views in the group
                // are skipped.
                Log.d("---RESET---", (i + 1) + "/" + activeCount + " - " + ((SortRadioButton) orderGroup.getChildAt(i)).isActive());
                if (((SortRadioButton) orderGroup.getChildAt(i)).isActive())
                {
                    ((SortRadioButton) orderGroup.getChildAt(i)).updateState(false, false);
                    Log.d("---RESET FALSE---", (i + 1) + "/" + activeCount + " - " + ((SortRadioButton) orderGroup.getChildAt(i)).isActive());
                }
            }
        }
        // Only the text filters are cleared here; the radio-group filter fields change only
        // through filterCheckedListener.
        carat1Filter = "";
        carat2Filter = "";
        certNoFilter = "";
        caratSortOrder = "";
        colorSortOrder = "";
        claritySortOrder = "";
        fluorSortOrder = "";
        priceSortOrder = "";
        // Same restart as a new search: the reply replaces the list and resets total.
        reloadFirstPage = true;
        pageSize = 10;
        pageNo = 1;
        loadData(pageNo, pageCount);
    }

}
