package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

/**
 * Scroll listener for the mark grid. It reports reaching the top or bottom and the scroll
 * direction, and starts next-page loads.
 */
public class MarkActivity$1 extends RecyclerView.OnScrollListener {
  public final MarkActivity activity;

  public MarkActivity$1(MarkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // The top is tested first, so a list too short to scroll reports reaching the top, never the
    // bottom.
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
        activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Acts only once scrolling has stopped with the last item in view.
          if (activity.lastVisiblePosition + 1 == activity.ringAdapter.getItemCount()) {//表示到底时
            // Each time the bottom is reached, loadedCount (the first page's total) drops by pageCount.
            // Below 0 it takes the no-more-data branch and sets pageCount to 0.
            activity.loadedCount = activity.loadedCount - activity.pageCount;
            TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged Total（上拉加载）：")
                .append(activity.loadedCount).append(",Count = "), activity.pageCount, MarkActivity.TAG9);
            // More than pageCount left loads the next page with a full pageCount of 10. A
            // loadedCount of exactly 0 matches no branch and does nothing.
            if (activity.loadedCount > activity.pageCount) {
              TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: > pageNo = "), activity.pageNo, MarkActivity.TAG9);
              activity.pageCount = 10;
              activity.pageNo++;
              activity.loadPage(activity.pageNo, activity.pageSize);
            } else if (activity.loadedCount <= activity.pageCount && activity.loadedCount > 0) {
              TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: <= pageNo = "), activity.pageNo, MarkActivity.TAG9);
              // A remainder from 1 to pageCount becomes the new pageCount before the next page
              // loads.
              activity.pageCount = activity.loadedCount;
              activity.pageNo++;
              activity.loadPage(activity.pageNo, activity.pageSize);
            } else if (activity.loadedCount < 0) {
              TextHelper.appendAndLog(new StringBuilder("onScrollStateChanged: - pageNo = "), activity.pageNo, MarkActivity.TAG9);
              activity.pageCount = 0;
              Toast.makeText(activity, "已经没有数据了", Toast.LENGTH_SHORT).show();
            }
          }
        }
  }
}
