/*
 * Exercises the ring catalogue screens end to end. It covers the list of 12 rings paged ten at a
 * time and marks kept both in App and on the server. It also covers the detail screen with its
 * banner and sliding web page, the spec picker answered by activity result, and adding to the
 * cart. Each test starts from openRings. Rows are read from the RecyclerView's laid-out children,
 * so only rows on screen count. Several steps change the backend under the app to reach the error
 * branches: deleting a mark through the API, removing a ring, stopping the server.
 */
package com.quaretec.gtjewel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.activity.MarkActivity;
import com.quaretec.gtjewel.activity.RingActivity;
import com.quaretec.gtjewel.activity.RingDetailActivity;
import com.quaretec.gtjewel.activity.RingSpecActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ring jobs from the home menu against the stand-in: the ring list, favourites, the ring detail, choosing a
 * spec and adding a ring to the cart; then the paging countdowns, the filters and sorts sent, and prices.
 */
public class RingJobsTest extends AppTestBase {

    /**
     * The expand control opens the hidden filter panel and relabels itself 收起. After a reset,
     * tapping it again must close the panel, with a second of looper time allowed first.
     */
    @Test
    public void ringListOpensThePanelAndResets() throws Exception {
        RingActivity rings = openRings();
        // Ten of the twelve rings show: the first page.
        assertEquals(10, rows(rings, R.id.ring_txt_name).size());
        click(rings, R.id.ring_linear_expand);
        assertEquals(View.VISIBLE, rings.findViewById(R.id.linear_hidden).getVisibility());
        assertEquals("收起", text(rings, R.id.ring_expand_text));
        reset(rings);
        click(rings, R.id.ring_linear_expand);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rings.findViewById(R.id.linear_hidden).getVisibility());
        assertEquals("展开", text(rings, R.id.ring_expand_text));
    }

    /**
     * Marking row 0 changes its icon, the title heart and App's mark list; unmarking reverses all
     * three. The favourites screen lists the marks of rows 1 and 2 and drops a row once it is
     * unmarked there. The last part changes state behind the app's back. Each such tap must raise
     * the network error toast and nothing after it.
     */
    @Test
    public void marksFollowTheRingAndTheFavouritesList() throws Exception {
        RingActivity rings = openRings();
        App app = (App) rings.getApplication();
        ImageView mark = row(rings, 0).findViewById(R.id.ring_img_mark);
        mark.performClick();
        waitForToast("添加收藏成功");
        // drawable compares the resource id the image was loaded from.
        assertEquals(R.drawable.ring_btn_mark_1, drawable(mark));
        assertEquals(R.drawable.title_heart_full, drawable(rings.findViewById(R.id.title_heart)));
        assertEquals(1, app.getMarkList().size());
        mark.performClick();
        waitForToast("取消收藏成功");
        assertEquals(R.drawable.ring_btn_mark_0, drawable(mark));
        assertEquals(R.drawable.title_heart_empty, drawable(rings.findViewById(R.id.title_heart)));
        assertTrue(app.getMarkList().isEmpty());
        markRows(rings, 1, 2);

        click(rings, R.id.title_heart);
        MarkActivity marks = follow(waitForStart(rings));
        expectRows(marks, "简约单钻", "皇冠臻爱");
        row(marks, 0).findViewById(R.id.ring_img_mark).performClick();
        waitForToast("取消收藏成功");
        expectRows(marks, "皇冠臻爱");
        assertEquals(1, app.getMarkList().size());
        // The one mark left is ring 1002, so its detail intent carries id "1002".
        row(marks, 0).findViewById(R.id.ring_img_index).performClick();
        Intent detail = waitForStart(marks);
        assertEquals(RingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("id"));

        // a mark gone from another device, a ring gone from the catalogue: the network error alone
        api("v1/user/mark/delete", "userId", "1", "ringId", "1002");
        row(marks, 0).findViewById(R.id.ring_img_mark).performClick();
        networkErrorAlone();
        // Row 2 of the list is the same ring 1002, so its mark meets the same deleted record.
        row(rings, 2).findViewById(R.id.ring_img_mark).performClick();
        networkErrorAlone();
        server.backend().removeRing("1001");
        // Row 0 is unmarked at this point, so this is an attempt to mark a ring that no longer
        // exists.
        row(rings, 0).findViewById(R.id.ring_img_mark).performClick();
        networkErrorAlone();
    }

    /**
     * Checks the detail fields of ring 1001, including a price of 2624.00. The banner has four
     * images, and the first opens a viewer that counts 1/4. The web page behind the slide embeds
     * the detail image and the video. Swiping past the front page makes the page call play(), and
     * swiping back calls pause(). 顶部 returns the page from 500 to 0. The last tap runs with frames
     * paused and the screen destroyed mid-scroll; passing means nothing threw.
     */
    @Test
    public void ringDetailShowsBannerFieldsAndSlidingDetails() throws Exception {
        RingActivity rings = openRings();
        row(rings, 0).findViewById(R.id.ring_img_index).performClick();
        ActivityController<RingDetailActivity> screen = Robolectric.buildActivity(RingDetailActivity.class, waitForStart(rings)).setup();
        RingDetailActivity detail = screen.get();
        waitUntil("the ring", () -> text(detail, R.id.ring_detail_name).equals("经典六爪"));
        assertEquals("GT-R001-50", text(detail, R.id.ring_detail_no));
        assertEquals("¥ 2624.00", text(detail, R.id.ring_detail_price));
        assertEquals("4", text(detail, R.id.ring_detail_store));
        assertEquals("6900100101", text(detail, R.id.ring_detail_barcode));
        assertEquals("12 #", text(detail, R.id.ring_detail_handinch));
        assertEquals("PT950", text(detail, R.id.ring_detail_material));
        assertEquals("约 2.60 g", text(detail, R.id.ring_detail_weight));
        assertEquals("50 分", text(detail, R.id.ring_detail_rabbet));
        assertEquals("6 颗 0.06 CT", text(detail, R.id.ring_detail_stone));

        // find walks the banner's views depth-first to its ViewPager.
        ViewPager pager = find(detail.findViewById(R.id.banner), ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        ImageView first = (ImageView) pager.getChildAt(0);
        waitUntil("the banner's first image", () -> first.getDrawable() != null);
        first.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals("1/4", find(viewer.getWindow().getDecorView(), TextView.class).getText().toString());

        WebView web = detail.findViewById(R.id.slidedetails_behind);
        waitUntil("the detail page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page is the assertion message, so a failure prints the HTML.
        assertTrue(page, page.contains("<img src=\"" + server.url() + "/files/ring1_d2.jpg\""));
        assertTrue(page, page.contains("<source src=\"" + server.url() + "/files/ring1.mp4\" type=\"video/mp4\">"));
        View slide = detail.findViewById(R.id.slidedetails);
        swipe(slide, 0, -2000, 500); // to the end of the front page
        // A further pull past the end crosses to the web page behind.
        swipe(slide, 0, -300, 500);
        // The last URL loaded into the page carries the call that starts the video.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("play()"));
        web.scrollTo(0, 500); // the page read further down
        tap(detail, "顶部");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, web.getScrollY());
        swipe(slide, 0, 300, 500);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("pause()"));

        // The symbol keys append to the typed text rather than replace it.
        type(detail, R.id.ring_detail_letter, "LOVE");
        tap(detail, "&");
        tap(detail, "♡");
        assertEquals("LOVE&♡", text(detail, R.id.ring_detail_letter));

        web.scrollTo(0, 500);
        ShadowChoreographer.setPaused(true); // frames come only as the clock moves, as on a device
        tap(detail, "顶部");
        screen.pause().stop().destroy(); // left while the page goes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Spec filters narrow the three specs of ring 1001: 50 分 leaves 101 and 103, and 14 # leaves
     * 103. Choosing it finishes the picker with RESULT_OK. That result, fed back to the detail by
     * hand, updates the price, barcode, size and weight, and tags the spec view 100103. With the
     * server down no specs load, so a filter leaves an empty list.
     */
    @Test
    public void chosenSpecComesBackToTheDetail() throws Exception {
        RingDetailActivity detail = openDetail(openRings(), 0);
        click(detail, R.id.ring_detail_spec_choose);
        // The request intent is kept so the picker's answer can be routed back to this start.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        RingSpecActivity specs = follow(pick.intent);
        expectRows(specs, R.id.ring_spec_barcode, "6900100101", "6900100102", "6900100103");
        tap(specs, "50 分");
        expectRows(specs, R.id.ring_spec_barcode, "6900100101", "6900100103");
        tap(specs, "14 #");
        expectRows(specs, R.id.ring_spec_barcode, "6900100103");
        tap(specs, "选择");
        assertTrue(specs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(specs).getResultCode());
        // Delivers the picker's result intent to the detail's result callback, as the platform
        // would after finish.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(specs).getResultIntent());
        assertEquals("GT-R001-50", text(detail, R.id.ring_detail_no));
        assertEquals("¥ 2944.00", text(detail, R.id.ring_detail_price));
        assertEquals("6900100103", text(detail, R.id.ring_detail_barcode));
        assertEquals("14 #", text(detail, R.id.ring_detail_handinch));
        assertEquals("约 3.20 g", text(detail, R.id.ring_detail_weight));
        assertEquals("100103", detail.findViewById(R.id.ring_detail_spec).getTag());

        server.stop(); // no specs answered: a filter has nothing to narrow
        click(detail, R.id.ring_detail_spec_choose);
        RingSpecActivity none = follow(shadowOf(detail).getNextStartedActivityForResult().intent);
        waitForToast("服务器开小差了，请稍后重试！");
        tap(none, "50 分");
        expectRows(none, R.id.ring_spec_barcode);
    }

    /**
     * Adding ring 1001 disables and relabels both buttons and sets the cart count to 1 on the
     * detail and on the list. A second detail of the same ring is refused as already in the cart.
     * A ring removed from the backend after its detail opened is refused as no longer valid.
     */
    @Test
    public void ringGoesToTheCartOnceAndNotWhenGone() throws Exception {
        RingActivity rings = openRings();
        RingDetailActivity detail = openDetail(rings, 0);
        tap(detail, "加入购物车");
        Button cart = detail.findViewById(R.id.ring_detail_cart), combin = detail.findViewById(R.id.ring_detail_combin);
        waitUntil("the ring in the cart", () -> "已加入购物车".equals(cart.getText().toString()));
        assertFalse(cart.isEnabled());
        assertFalse(combin.isEnabled());
        assertEquals("已加入购物车", combin.getText().toString());
        assertEquals("1", text(detail, R.id.title_cart_count));
        // The list screen shows the same count without being reopened.
        assertEquals("1", text(rings, R.id.title_cart_count));
        assertEquals(1, ((App) detail.getApplication()).getCartIds().size());

        tap(openDetail(rings, 0), "加入购物车");
        waitForToast("购物车已存在此商品！");
        RingDetailActivity gone = openDetail(rings, 1);
        server.backend().removeRing("1002");
        tap(gone, "加入购物车");
        waitForToast("该产品已失效，请刷新数据！");
    }

    /**
     * Paging counts down from the total. After the first ten, 12 − 10 = 2 left asks for page 2.
     * After that, 2 − 2 = 0 asks nothing, and only a drag below zero toasts the end. All twelve
     * rings are marked so the favourites screen pages the same way. A search for R01 totals three,
     * under one page, so its first drag already ends.
     */
    @Test
    public void pagingCountsTheTotalDown() throws Exception {
        RingActivity rings = openRings();
        RecyclerView list = rings.findViewById(R.id.rcv_load);
        // The first ten rows are the ones on screen; rows 10 and 11 can be marked only once page 2
        // has loaded and been scrolled in.
        markRows(rings, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        dragToBottom(list); // total 12 - 10 = 2 left: page 2
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 12);
        dragToBottom(list); // brings the last row into view (2 - 2 = 0: nothing asked)
        markRows(rings, 10, 11);
        click(rings, R.id.title_heart);
        MarkActivity marks = follow(waitForStart(rings));
        RecyclerView marked = marks.findViewById(R.id.rcv_load);
        waitUntil("the first page of marks", () -> marked.getAdapter().getItemCount() == 10);
        dragToBottom(marked); // 12 - 10 = 2 left: page 2
        waitUntil("the next page of marks", () -> marked.getAdapter().getItemCount() == 12);
        dragToBottom(marked); // 2 - 2 = 0: nothing
        dragToBottom(marked); // below 0: the end
        waitForToast("已经没有数据了");
        assertEquals(12, marked.getAdapter().getItemCount());

        type(rings, R.id.ring_filter_no, "R01"); // a total below one page ends at the first bottom
        tap(rings, "搜索");
        // The search answer replaces the list rather than adding to it.
        expectRows(rings, "永恒之约", "星河璀璨", "挚爱对戒");
        ShadowToast.reset();
        dragToBottom(list);
        waitForToast("已经没有数据了");
    }

    /**
     * Each filter combination and search text must come back from the server as exactly the named
     * rows; r012 typed in lower case still finds its ring. Each sort button is tapped twice, DESC
     * then ASC, and only that button may be lit. The mark sort puts the one marked ring, 永恒之约,
     * first.
     */
    @Test
    public void filtersAndSortsReachTheServer() throws Exception {
        RingActivity rings = openRings();
        markRows(rings, 9); // 永恒之约 gets the only mark
        click(rings, R.id.ring_linear_expand);
        tap(rings, "男戒");
        tap(rings, "群镶");
        tap(rings, "搜索");
        expectRows(rings, "锋芒男戒");
        reset(rings);
        tap(rings, "70分以上");
        tap(rings, "搜索");
        expectRows(rings, "皇冠臻爱", "磨砂男戒", "星河璀璨");
        reset(rings);
        type(rings, R.id.ring_filter_name, "心心");
        tap(rings, "搜索");
        expectRows(rings, "心心相印·女", "心心相印·男");
        // Clearing the name leaves the number as the only text filter.
        type(rings, R.id.ring_filter_name, "");
        type(rings, R.id.ring_filter_no, "r012");
        tap(rings, "搜索");
        expectRows(rings, "挚爱对戒");
        reset(rings);

        // first tap DESC, the next ASC
        sortBy(rings, R.id.ring_sort_style, "挚爱对戒", "星河璀璨");
        sortBy(rings, R.id.ring_sort_style, "经典六爪", "皇冠臻爱");
        sortBy(rings, R.id.ring_sort_sold, "简约单钻", "心心相印·女");
        sortBy(rings, R.id.ring_sort_sold, "星河璀璨", "磨砂男戒");
        sortBy(rings, R.id.ring_sort_price, "星河璀璨", "皇冠臻爱");
        sortBy(rings, R.id.ring_sort_price, "简约单钻", "心心相印·女");
        sortBy(rings, R.id.ring_sort_mark, "永恒之约", "经典六爪");
        sortBy(rings, R.id.ring_sort_mark, "经典六爪", "皇冠臻爱");
    }

    /**
     * Sets a 17 percent ring rate through the API before login, so the specs are priced at list ×
     * 0.83. For example 3280 × 0.83 = 2722.40, and 3480 and 3680 give the other two.
     */
    @Test
    public void pricesAreListPriceLessTheRingRate() throws Exception {
        api("v1/user/save", "userId", "1", "rateRing", "17"); // the back office sets the trader's ring rate
        RingDetailActivity detail = openDetail(openRings(), 0);
        click(detail, R.id.ring_detail_spec_choose);
        RingSpecActivity specs = follow(shadowOf(detail).getNextStartedActivityForResult().intent);
        expectRows(specs, R.id.ring_spec_price, "¥ 2722.40", "¥ 2888.40", "¥ 3054.40");
    }

    /** Logs in, waits for the trader's data and opens the ring list from the home menu. */
    private RingActivity openRings() throws Exception {
        MainActivity main = loginAsTrader();
        // The user code in App shows the trader's data has arrived before the ring list is opened.
        waitUntil("the trader's data", () -> "GT0001".equals(((App) main.getApplication()).getUserCode()));
        click(main, R.id.main_btn_ring);
        RingActivity rings = follow(waitForStart(main));
        // The title carries the total, 12, once the first page has loaded.
        waitUntil("the first page", () -> text(rings, R.id.title_text).equals("戒托（12）"));
        return rings;
    }

    /** Taps reset and waits for the whole list, as a user waits before the next search. */
    private static void reset(RingActivity rings) {
        tap(rings, "重置");
        waitUntil("the whole list", () -> text(rings, R.id.title_text).equals("戒托（12）"));
    }

    private static RingDetailActivity openDetail(Activity list, int row) throws Exception {
        // The name is read before the click so the wait below can tell this ring's detail from one
        // not yet filled in.
        String name = rows(list, R.id.ring_txt_name).get(row);
        row(list, row).findViewById(R.id.ring_img_index).performClick();
        RingDetailActivity detail = follow(waitForStart(list));
        waitUntil("the ring " + name, () -> text(detail, R.id.ring_detail_name).equals(name));
        return detail;
    }

    /**
     * Each mark is waited on until the mark list grows by one, so no tap overlaps a pending
     * request. The count is taken before each click.
     */
    private static void markRows(Activity list, int... rows) {
        List<String> marks = ((App) list.getApplication()).getMarkList();
        for (int row : rows) {
            int count = marks.size();
            row(list, row).findViewById(R.id.ring_img_mark).performClick();
            waitUntil("the mark of row " + row, () -> ((App) list.getApplication()).getMarkList().size() == count + 1);
        }
    }

    /** Waits for the network error and sees that no other toast follows it. */
    private static void networkErrorAlone() throws InterruptedException {
        waitForToast("服务器开小差了，请稍后重试！");
        // The short real sleep and idle give any second toast a chance to appear before the latest
        // is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务器开小差了，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // Cleared so the next network error is seen as a new toast.
        ShadowToast.reset();
    }

    private static void sortBy(Activity list, int button, String... top) {
        click(list, button);
        // Only this button's id may be lit in the sort bar.
        assertEquals(Arrays.asList(button), lit(list, R.id.ring_order_search)); // one sort lit at a time
        // Only as many top rows as given are compared; subList needs at least that many on screen.
        waitUntil(Arrays.toString(top), () -> rows(list, R.id.ring_txt_name).subList(0, top.length).equals(Arrays.asList(top)));
    }

    /** The texts the list shows in its rows, top to bottom. */
    private static List<String> rows(Activity list, int textId) {
        // The ring list, the marks list and the spec list all use rcv_load, so one reader serves
        // them all.
        RecyclerView view = list.findViewById(R.id.rcv_load);
        List<String> texts = new ArrayList<>();
        // getChildCount counts laid-out children only, so rows scrolled off screen are not read.
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void expectRows(Activity list, String... names) {
        expectRows(list, R.id.ring_txt_name, names);
    }

    private static void expectRows(Activity list, int textId, String... texts) {
        waitUntil(Arrays.toString(texts), () -> rows(list, textId).equals(Arrays.asList(texts)));
    }

    private static int drawable(View image) {
        // getCreatedFromResId is the resource id Robolectric recorded when the drawable was
        // loaded.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls) {
        // Depth-first: the view itself first, then each child's subtree in order; null when
        // nothing matches.
        if (cls.isInstance(view)) {
            return (T) view;
        }
        // A view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
