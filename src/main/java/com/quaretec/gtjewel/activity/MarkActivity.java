/*
 * Lists the user's marked rings in a five-column grid, loading them page by page from RingService
 * and letting the user open a ring or unmark it. loadPage fills RingAdapter: the first reply
 * replaces the data and records its total in loadedCount, and later replies append.
 * PagingScrollListener records the last visible position. When scrolling stops on the last item,
 * it subtracts pageCount from loadedCount to decide between requesting the next page and reporting
 * that no data is left. Unmarking calls MainService.deleteMark, drops the id from the app's mark
 * list and reloads from page one by setting isFirstLoad again.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.RingAdapter;
import com.quaretec.gtjewel.bean.MarkDataBean;
import com.quaretec.gtjewel.bean.RingDataListBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.service.RingService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

//recyclerView列表————————————————————————————————
public class MarkActivity extends BaseActivity {
    public static final String TAG = MarkActivity.class.getSimpleName();

    //定义接口
    public MainService mainService;
    /**
     * Both services use the same base URL; ringService lists marked rings and mainService removes
     * marks.
     */
    public RingService ringService;
    //网格布局，一行5个
    public GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
    public RingAdapter ringAdapter;
    //最后一个view的位置
    public int lastVisiblePosition;
    //计算当前数据数量
    public int loadedCount = 0;
    //单次请求的数量
    public int pageCount = 10;
    //要展示请求的页码
    public int pageNo = 1;
    //每次请求数量
    public int pageSize = 10;
    //首次加载
    public boolean isFirstLoad = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        //接口设置
        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);
        ringService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.shop.example/service/r/")
                .addConverterFactory(GsonConverterFactory.create()), RingService.class);
        //刷新购物车数量
        refreshCartCount();
        ringAdapter = new RingAdapter(this,app);
        RecyclerView recyclerView = findViewById(R.id.rcv_load);
        progressLayout = findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout when pages are appended.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(ringAdapter);

        // The listener drives later pages; the first page is requested right away with pageNo 1
        // and pageSize 10.
        recyclerView.addOnScrollListener(new PagingScrollListener(this));
        loadPage(pageNo, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭活动从管理器中释放
        ActivityCollectorUtil.activities.remove(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // refreshCartCount runs both in onCreate and on every restart, so it runs again each time
        // the screen comes back to the front.
        refreshCartCount();
    }

    /**
     * The parameters shadow the fields of the same name and callers pass those fields. Each call
     * sends a new request, and the isFirstLoad flag, not the page number, decides whether the
     * reply replaces or extends the adapter's data.
     */
    public final void loadPage(int pageNo, int pageSize) {
        ringService.listMarkedRings(pageNo, pageSize, app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RingDataListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "---initData onSubscribe--- \n");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RingDataListBean ringDataListBean) {
                        Log.d(TAG, "---initData onNext--- \n");
                        // Only the first reply sets loadedCount, from the server's total, and the
                        // scroll listener counts it down from there; clearing isFirstLoad makes
                        // later replies append.
                        if (isFirstLoad) {
                            loadedCount = ringDataListBean.getTotal();
                            ringAdapter.setData(ringDataListBean.getSubjects());
                            isFirstLoad = false;
                        } else {
                            ringAdapter.addData(ringDataListBean.getSubjects());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the grid keeps what it had and isFirstLoad is left unchanged.
                        showNetworkError();
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "---initData onComplete--- \n ");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    public void goDetail(View view) {
        //获取这个view的id
        String id = view.getTag(R.id.glide_tag_id).toString();
        Intent intent = new Intent(MarkActivity.this, RingDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    public void goMark(View view) {
        //获取这个view的id
        final String markId = view.getTag(R.id.mark_id).toString();
        final String markRingId = view.getTag(R.id.mark_ring_id).toString();
        // setClickable(true) at the end runs straight after subscribe, before the reply arrives,
        // so the view is unclickable only while the request is being set up.
        view.setClickable(false);
        if (view.getTag(R.id.mark_ring_flag).toString().equals("TRUE")) {
            //取消收藏
            mainService.deleteMark(markId,app.getLoginUserId(),
                    markRingId,app.getLoginDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MarkDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "---initData onSubscribe--- \n");
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(MarkDataBean markDataBean) {
                            Log.d(TAG, "---initData onNext--- \n");
                            // A reply counts as success only with a non-null subject and result
                            // "00"; the returned subject id is the mark to drop from the local
                            // list.
                            if (markDataBean.getSubject() != null && markDataBean.getResult().equals("00")) {
                                String removedMarkId = markDataBean.getSubject().getId();
                                List<String> tempList = app.getMarkList();
                                int count = tempList.size();
                                // Walks the list from its last index down. remove(Object) drops
                                // the first element equal to the id, so with the id at indexes 1
                                // and 3, index 3 matches and removes the copy at 1, which shifts
                                // the other copy to 2, where the next pass removes it. Each
                                // removal shortens the list by one as the index also drops by one,
                                // so get stays in range.
                                while (--count >= 0
                                        ) {
                                    Log.d(TAG, "removeMarkList ---> " + tempList.get(count) + "|" + removedMarkId + " \n");
                                    if (removedMarkId.equals(tempList.get(count))) {
                                        tempList.remove(removedMarkId);
                                    }
                                }
                                // Sets the edited list back on the app object so other screens
                                // read the marks without this one.
                                app.setMarkList(tempList);
                                for (String s: tempList
                                     ) {
                                    Log.d(TAG, "appMarkList ---> " + s + " \n");
                                }
                                // Resetting these fields makes loadPage replace the grid with page
                                // one, and its reply sets loadedCount again from the new total.
                                isFirstLoad = true;
                                pageCount = 10;
                                pageNo = 1;
                                loadPage(pageNo, pageSize);
                                showToast(appContext, "取消收藏成功");
                            } else {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "---initData onError--- \n");
                            progressLayout.setVisibility(View.GONE);
                            // On failure the local mark list and the grid stay as they were.
                            showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "---initData onComplete--- \n");
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        }
        view.setClickable(true);
    }

    public final void onScrollUp() {

    }

    public final void onScrollDown() {

    }

    public final void onReachBottom() {

    }

    public final void onReachTop() {

    }

    /**
     * Keeps the activity in a final field; onScrolled tracks the position and onScrollStateChanged
     * does the paging.
     */
    private static class PagingScrollListener extends RecyclerView.OnScrollListener {
      public final MarkActivity activity;

      public PagingScrollListener(MarkActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The checks run in order, so a list that cannot scroll either way counts as at the top,
        // and each event calls at most one hook.
        if (!recyclerView.canScrollVertically(-1)) {
              //滑动到顶部
              activity.onReachTop();
            } else if (!recyclerView.canScrollVertically(1)) {
              //滑动到底部
              activity.onReachBottom();
            } else if (dy < 0) {
              //向上滚动
              activity.onScrollUp();
            } else if (dy > 0) {
              //向下滚动
              activity.onScrollDown();
            }
            // Updated on every scroll event, so when scrolling settles it holds the last item
            // shown.
            activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Paging runs only once scrolling stops, and only when the last visible position is the
        // adapter's last item.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              if (activity.lastVisiblePosition + 1 == activity.ringAdapter.getItemCount()) {//表示到底时
                // Each time the bottom is reached, loadedCount (the first page's total) drops by pageCount.
                // Below 0 it takes the no-more-data branch and sets pageCount to 0.
                activity.loadedCount = activity.loadedCount - activity.pageCount;
                TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged Total（上拉加载）：")
                    .append(activity.loadedCount).append(",Count = "), activity.pageCount, MarkActivity.TAG);
                // Example with a total of 25: the first bottom leaves 15, above 10, so page 2
                // loads. The second leaves 5, so pageCount becomes 5 and page 3 loads. The third
                // leaves exactly 0, which matches no branch. The fourth leaves -5 and shows the
                // no-data toast with pageCount 0, after which loadedCount stays at -5 and each
                // later bottom shows the toast again.
                if (activity.loadedCount > activity.pageCount) {
                  TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: > pageNo = "), activity.pageNo, MarkActivity.TAG);
                  activity.pageCount = 10;
                  activity.pageNo++;
                  activity.loadPage(activity.pageNo, activity.pageSize);
                } else if (activity.loadedCount <= activity.pageCount && activity.loadedCount > 0) {
                  TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: <= pageNo = "), activity.pageNo, MarkActivity.TAG);
                  // pageCount takes the remaining count so the next subtraction brings loadedCount
                  // to exactly 0; the request itself still asks for pageSize items.
                  activity.pageCount = activity.loadedCount;
                  activity.pageNo++;
                  activity.loadPage(activity.pageNo, activity.pageSize);
                } else if (activity.loadedCount < 0) {
                  TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: - pageNo = "), activity.pageNo, MarkActivity.TAG);
                  activity.pageCount = 0;
                  Toast.makeText(activity, "已经没有数据了", Toast.LENGTH_SHORT).show();
                }
              }
            }
      }
    }
}
