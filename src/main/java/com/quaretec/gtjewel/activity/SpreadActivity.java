/*
 * Lists items from SpreadService page by page, filtered by a type radio group, and opens a share
 * screen for a tapped item. loadPage fetches one page of pageSize items. The first page after
 * start or after a type change replaces the adapter data and sets the total shown in the title;
 * later pages are appended. A scroll listener records the last visible position and, when
 * scrolling stops on the last item, uses total and count to decide whether to request the next
 * page. The fields total, count, pageNo and firstLoad carry this paging state between the
 * listeners and the response handler.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.SpreadAdapter;
import com.quaretec.gtjewel.bean.SpreadDataListBean;
import com.quaretec.gtjewel.service.SpreadService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public class SpreadActivity extends BaseActivity {

    public static final String TAG = SpreadActivity.class.getSimpleName();

    private SpreadService spreadService;
    private SpreadAdapter adapter;

    /**
     * Last visible adapter position, updated on every scroll and read when scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * total starts as the server's total and is reduced by count each time scrolling stops at the
     * end of the list; count is the size assumed for the page just loaded.
     */
    private int total = 0, count = 5;

    private int pageNo = 1, pageSize = 5;
    /**
     * True until the first successful page after start or after a type change; it decides between
     * replacing and appending adapter data.
     */
    private boolean firstLoad = true;

    LinearLayoutManager layoutManager = new LinearLayoutManager(SpreadActivity.this);

    private RadioGroup typeGroup;
    String typeFilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spread);

        ActivityCollectorUtil.addActivity(this);

        appContext = this;

        refreshCartCount();

        typeGroup = (RadioGroup) findViewById(R.id.spread_type_rbtn);
        typeGroup.setOnCheckedChangeListener(typeListener);

        adapter = new SpreadAdapter(this);

        RecyclerView recyclerView = findViewById(R.id.rcv_spread_load);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Load the next page once the last item is reached
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {

                        TextHelper.appendAndLog(TextHelper.newBuilder("onScrollStateChanged Total: ").append(total).append(",Count = "), count, TAG);

                        // For example, with total 12 and count 5, the first stop at the end leaves
                        // 7, more than 5, so page 2 is requested. The next stop leaves 2, so count
                        // becomes 2 and page 3 is requested. The next leaves 0, which matches no
                        // branch. One more leaves -2, so count becomes 0 and the no-more-data
                        // toast is shown.
                        total -= count;

                        if (total > count) {

                            TextHelper.appendAndLog(TextHelper.newBuilder("onScrollStateChanged: > pageNo = "), pageNo, TAG);

                            count = 5;
                            pageNo++;

                            loadPage(pageNo, pageSize);

                        } else if (total <= count && total > 0) {

                            TextHelper.appendAndLog(TextHelper.newBuilder("onScrollStateChanged: <= pageNo = "), pageNo, TAG);

                            count = total;
                            pageNo++;

                            loadPage(pageNo, pageSize);

                        } else if (total < 0) {

                            TextHelper.appendAndLog(TextHelper.newBuilder("onScrollStateChanged: - pageNo = "), pageNo, TAG);

                            count = 0;

                            Toast.makeText(SpreadActivity.this, "已经没有数据了", Toast.LENGTH_SHORT).show();

                        }

                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A negative value asks whether the list can scroll up, a positive one whether it
                // can scroll down; the four callbacks reached here only log.
                if (!recyclerView.canScrollVertically(-10)) {

                    onScrolledToTop();

                } else if (!recyclerView.canScrollVertically(10)) {

                    onScrolledToBottom();

                } else if (dy < 10) {

                    onScrolledUp();

                } else if (dy > 10) {

                    onScrolledDown();

                }

                // Stored for onScrollStateChanged, which compares it with the adapter's item
                // count.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            }

        });

        spreadService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.jewelry.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), SpreadService.class);

        // First page request; spreadService is created just above because loadPage subscribes
        // through it.
        loadPage(pageNo, pageSize);

    }

    private RadioGroup.OnCheckedChangeListener typeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            RadioButton radioButton = radioGroup.findViewById(checkedId);

            // The tag of the checked button becomes the type sent with every later request; empty
            // means no type.
            typeFilter = radioButton != null && radioButton.isChecked() ? radioButton.getTag().toString() : "";

            // A change resets paging so the next response replaces the list and resets total. With
            // no button found, the type is cleared but nothing is reloaded.
            if (radioButton != null) {

                firstLoad = true;
                pageNo = 1;
                count = 5;

                loadPage(pageNo, pageSize);

            }

        }

    };

    private void loadPage(int page, int size) {

        Log.d(TAG, "-----------------------initData -> " + page + "," + size);

        // Looked up on every call and used only when the first page arrives.
        titleText = (TextView) findViewById(R.id.title_text);

        spreadService.listSpreads(page, size, typeFilter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SpreadDataListBean>() {

            @Override
            public void onSubscribe(Disposable disposable) {

                Log.d(TAG, "---initData onSubscribe---");
                progressLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNext(SpreadDataListBean dataListBean) {

                // Only a result code of "00" updates the list; any other code shows the network
                // error.
                if (dataListBean.getResult().equals("00")) {

                    Log.d(TAG, "---initData onNext--- \n");

                    if (firstLoad) {

                        // Only the first page sets total and the title, e.g. a total of 12 puts
                        // （12） after the title string.
                        total = dataListBean.getTotal();

                        titleText.setText(getResources().getString(R.string.common_spread_title) + "（" + total + "）");

                        adapter.setData(dataListBean.getSubjects());
                        firstLoad = false;

                    } else {

                        adapter.addData(dataListBean.getSubjects());

                    }

                    TextHelper.appendAndLog(TextHelper.newBuilder("initData Total: ").append(total).append(",Count = "), count, TAG);

                } else {

                    showNetworkError();

                }

            }

            @Override
            public void onError(Throwable throwable) {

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

    /**
     * The tapped view carries the title and url as keyed tags, passed as the "title" and "url"
     * extras that SpreadShareActivity reads.
     */
    public void goSpreadShare(View view) {

        Log.d(TAG, view.getTag(R.id.spread_title).toString());
        Log.d(TAG, view.getTag(R.id.spread_url).toString());

        Intent spreadShareIntent = new Intent(SpreadActivity.this, SpreadShareActivity.class);
        spreadShareIntent.putExtra("title", view.getTag(R.id.spread_title).toString());
        spreadShareIntent.putExtra("url", view.getTag(R.id.spread_url).toString());
        startActivity(spreadShareIntent);

    }

    /**
     * This and the next three scroll hooks only log.
     */
    public void onScrolledToTop() {

        Log.d(TAG, "onScrolledToTop:");

    }

    public void onScrolledToBottom() {

        Log.d(TAG, "onScrolledToBottom: ");

    }

    public void onScrolledUp() {

        Log.d(TAG, "onScrolledUp: ");

    }

    public void onScrolledDown() {

        Log.d(TAG, "onScrolledDown: ");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the addActivity call made in onCreate.
        ActivityCollectorUtil.activities.remove(this);

    }

}
