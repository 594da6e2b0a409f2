/*
 * Drives the diamond list, the diamond and ring details, combined purchase and the floating
 * temp-cart panel end to end under Robolectric, logging in again for each test. The main looper is
 * stepped by hand with idle and idleFor, so animations and posted work finish before views are
 * read. waitUntil polls for the server's answers. The App object carries state between screens:
 * the cart ids, and the diamond or ring held while a pair is being built. The later tests pin the
 * rules underneath: which filters and sorts reach the server, paging by the remaining total, and
 * ArithUtils' decimal rounding.
 */
package com.quaretec.gtjewel;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaretec.gtjewel.activity.DiamondActivity;
import com.quaretec.gtjewel.activity.DiamondDetailActivity;
import com.quaretec.gtjewel.activity.DiamondGIAActivity;
import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.activity.RingActivity;
import com.quaretec.gtjewel.activity.RingDetailActivity;
import com.quaretec.gtjewel.bean.DiamondBean;
import com.quaretec.gtjewel.util.ArithUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diamond jobs, from the home menu against the stand-in, then the rules they rest on. */
public class DiamondJobsTest extends AppTestBase {

    /**
     * The list opens showing the server's total of 12 while only the first page of 10 is loaded.
     */
    @Test
    public void diamondListShowsTheCountPanelResetAndCompareToggle() throws Exception {
        DiamondActivity list = diamondList();
        assertEquals("12", text(list, R.id.diamond_filter_sum));
        assertEquals(10, list.adapter.getItemCount());

        // Expanding the panel is animated, so settle lets it run out before visibility is read.
        // Reset reloads the whole list, and collapsing the panel hides it again.
        clickParentOf(list, R.id.diamond_expand_text); // the filter panel
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linear_hidden).getVisibility());
        assertEquals("收起", text(list, R.id.diamond_expand_text));
        tap(list, "重置");
        waitUntil("the whole list again", () -> "12".equals(text(list, R.id.diamond_filter_sum)));
        clickParentOf(list, R.id.diamond_expand_text);
        settle();
        assertEquals(View.GONE, list.findViewById(R.id.linear_hidden).getVisibility());
        assertEquals("展开", text(list, R.id.diamond_expand_text));

        // In compare mode the toggle reads cancel and each row has a checkbox. A ticked row turns
        // gray.
        clickParentOf(list, R.id.diamond_contrast_text); // compare mode, then tick a row
        assertEquals("取消", text(list, R.id.diamond_contrast_text));
        CheckBox box = row(list, 0).findViewById(R.id.diamond_contrast_choose);
        box.performClick();
        assertEquals(list.getResources().getColor(R.color.colorGray), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        // Binding positions 9, 0 and 5 recycles row views. Each time, only position 0 may be
        // ticked, which shows the tick belongs to the diamond rather than to a reused view.
        for (int position : new int[] {9, 0, 5, 9, 0}) { // scrolled away and back: the tick stays with its diamond alone
            row(list, position);
            checkedRowIs(list, 0);
        }
        // Leaving compare mode also clears the tick.
        clickParentOf(list, R.id.diamond_contrast_text);
        assertEquals("对比", text(list, R.id.diamond_contrast_text));
        assertFalse(box.isChecked());
    }

    @Test
    public void diamondDetailShowsGradesPriceGiaReportAndQuotes() throws Exception {
        DiamondDetailActivity detail = openDiamond(diamondList(), 0);
        assertEquals("¥ 5040.00", text(detail, R.id.detail_price_txt)); // 5600 x (1 - 10 / 100)
        // text with several ids joins their texts with single spaces, so all ten grades are
        // compared at once.
        assertEquals("ROUND 0.30 CT D IF EX EX EX N GIA 2200013579", text(detail, R.id.detail_shape_txt, R.id.detail_carat_txt,
                R.id.detail_color_txt, R.id.detail_clarity_txt, R.id.detail_cut_txt, R.id.detail_polish_txt,
                R.id.detail_symme_txt, R.id.detail_fluor_txt, R.id.detail_certtype_text, R.id.detail_certno_txt));
        // Child 1 of the banner is its ViewPager. Its two pages are the drawable for the diamond's
        // shape and the certificate image fetched from the server.
        ViewPager pages = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(1);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(R.drawable.diamond_shape_1, detail.bannerImages.get(0));
        assertTrue(detail.bannerImages.get(1).toString().endsWith("/cert_gia.jpg"));
        ImageView cert = (ImageView) pages.getChildAt(1); // the certificate image, from the stand-in
        waitUntil("the certificate image", () -> cert.getDrawable() != null);
        cert.performClick(); // the full-screen viewer opens on the certificate's page, drawn first
        // The viewer is found through its page indicator, 2/2. The indicator's sibling at index 0
        // holds the pages, and the wait ends once its first image is no longer the common
        // placeholder drawable.
        ViewGroup viewer = (ViewGroup) ((ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2/2").getParent()).getChildAt(0);
        waitUntil("the certificate in the viewer", () -> shadowOf(((ImageView) viewer.getChildAt(0)).getDrawable()).getCreatedFromResId() != R.drawable.common_img);

        // The copied quote leaves out the CT unit shown on screen. The second button also leaves
        // out the certificate number.
        tap(detail, "复制报价（含证书号）");
        waitForToast("报价复制成功");
        assertEquals("ROUND 0.30 D IF EX EX EX N GIA 2200013579", clipboard(detail));
        tap(detail, "复制报价（不含证书号）");
        assertEquals("ROUND 0.30 D IF EX EX EX N GIA", clipboard(detail));

        // Tapping the certificate number opens the report screen, whose web view loads the report
        // lookup for that number.
        click(detail, R.id.detail_certno_txt);
        DiamondGIAActivity report = follow(waitForStart(detail));
        assertEquals("https://www.gia.edu/CN/report-check?reportno=2200013579", shadowOf(report.webView).getLastLoadedUrl());
    }

    /**
     * Adding a diamond meets three answers. On success, both cart buttons read added, the diamond
     * button is disabled and the list's badge shows 1. Adding the same diamond again toasts that
     * it is already in the cart. Adding a diamond the server has dropped toasts that the product
     * is no longer valid.
     */
    @Test
    public void addDiamondToCartAnswers00Then09Then08() throws Exception {
        DiamondActivity list = diamondList();
        DiamondDetailActivity detail = openDiamond(list, 0);
        tap(detail, "加入购物车");
        waitUntil("the diamond in the cart", () -> app().getCartIds().size() == 1);
        assertEquals("已加入购物车 已加入购物车", text(detail, R.id.detail_diamond_cart_btn, R.id.detail_combin_cart_btn));
        assertFalse(detail.findViewById(R.id.detail_diamond_cart_btn).isEnabled());
        waitUntil("the list's cart badge", () -> "1".equals(text(list, R.id.title_cart_count)));

        tap(openDiamond(list, 0), "加入购物车");
        waitForToast("购物车已存在此商品！");
        DiamondDetailActivity sold = openDiamond(list, 1);
        // The diamond is removed only after its detail has loaded, so the screen still offers add
        // and only the server's answer can reveal the diamond is gone.
        server.backend().removeDiamond("2002");
        tap(sold, "加入购物车");
        waitForToast("该产品已失效，请刷新数据！");
    }

    @Test
    public void combineFromADiamondAndFromARing() throws Exception {
        MainActivity main = loginAsTrader();
        DiamondDetailActivity detail = openDiamond(diamondsFrom(main), 0);
        // Combining from a diamond closes its detail, holds the diamond in the App and opens the
        // ring list. A panel there shows the held diamond's carat and price.
        tap(detail, "组合购买");
        RingActivity rings = follow(waitForStart(detail));
        assertTrue(detail.isFinishing());
        assertEquals("2001", app().getDiamond().getId());
        assertEquals(View.VISIBLE, rings.findViewById(R.id.temp_cart_info).getVisibility());
        assertEquals("0.30 CT ¥ 5040.00", text(rings, R.id.temp_cart_name, R.id.temp_cart_price));

        // Combining on a ring completes the pair as one cart entry. It also clears the held
        // diamond and hides both the panel and its tab.
        tap(openRing(rings, 0), "组合购买");
        waitUntil("the pair in the cart", () -> app().getCartIds().size() == 1);
        waitUntil("the panel cleared", () -> rings.findViewById(R.id.temp_cart_info).getVisibility() == View.GONE);
        assertNull(app().getDiamond());
        assertEquals(View.GONE, rings.findViewById(R.id.temp_cart_show_btn).getVisibility());

        // The other direction: the ring is held and the diamond list shows the panel. Combining a
        // diamond adds the second pair and clears the held ring.
        RingDetailActivity ring = openRing(rings, 1); // now from a ring
        tap(ring, "组合购买");
        DiamondActivity diamonds = follow(waitForStart(ring));
        assertEquals("1002", app().getRing().getId());
        assertEquals(View.VISIBLE, diamonds.findViewById(R.id.temp_cart_info).getVisibility());
        waitUntil("the diamonds", () -> diamonds.adapter.getItemCount() > 0);
        tap(openDiamond(diamonds, 1), "组合购买");
        waitUntil("the second pair in the cart", () -> app().getCartIds().size() == 2);
        waitUntil("the panel cleared", () -> diamonds.findViewById(R.id.temp_cart_info).getVisibility() == View.GONE);
        assertNull(app().getRing());

        // The server lists both entries as cart_type 3, each pairing the diamond and ring ids as
        // chosen.
        JsonArray cart = api("v1/user/cart/list", "userId", "1").getAsJsonArray("subjects");
        assertEquals(2, cart.size());
        assertEquals("3 2001 1001", pair(cart.get(0).getAsJsonObject()));
        assertEquals("3 2002 1002", pair(cart.get(1).getAsJsonObject()));
    }

    /** Details whose load fails show the network error; to top, adding and combining still answer. */
    @Test
    public void detailsThatNeverLoadAnswerWithTheNetworkError() throws Exception {
        // A diamond is held first so that the ring screen is in combining mode when the server
        // stops.
        DiamondActivity diamonds = diamondList();
        DiamondDetailActivity detail = openDiamond(diamonds, 0);
        tap(detail, "组合购买"); // a diamond held for combining
        RingActivity rings = follow(waitForStart(detail));
        waitUntil("the rings", () -> ((RecyclerView) rings.findViewById(R.id.rcv_load)).getChildCount() > 0);
        server.stop();
        row(rings, 0).findViewById(R.id.ring_img_index).performClick();
        RingDetailActivity ring = follow(waitForStart(rings));
        waitForToast("服务器开小差了，请稍后重试！");
        tap(ring, "顶部");
        for (String button : new String[] {"加入购物车", "组合购买"}) {
            // The toast record is reset before each tap, so every wait has to see a fresh toast.
            // The diamond list still behind the ring screen fails in the same way.
            ShadowToast.reset();
            tap(ring, button);
            waitForToast("服务器开小差了，请稍后重试！");
        }
        ShadowToast.reset();
        row(diamonds, 1).findViewById(R.id.linner_detail).performClick();
        follow(waitForStart(diamonds));
        waitForToast("服务器开小差了，请稍后重试！");
    }

    @Test
    public void customerServiceChatFromBothDetails() throws Exception {
        // Both details raise the same chat toast. The record is reset between them so the second
        // assert can only pass if the ring detail raised the toast itself.
        MainActivity main = loginAsTrader();
        tap(openDiamond(diamondsFrom(main), 0), "客服");
        assertEquals(CHAT, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(main, R.id.main_btn_ring);
        RingActivity rings = follow(waitForStart(main));
        tap(openRing(rings, 0), "客服");
        assertEquals(CHAT, ShadowToast.getTextOfLatestToast());
    }

    /** The temp-cart panel: swipe left shows delete, swipe right folds it, the tab opens it, 收起 closes it. */
    @Test
    public void tempCartPanelFollowsSwipesTapsAndDelete() throws Exception {
        DiamondDetailActivity detail = openDiamond(diamondList(), 0);
        tap(detail, "组合购买");
        RingActivity rings = follow(waitForStart(detail));
        View info = rings.findViewById(R.id.temp_cart_info);
        swipe(info, -300, 0, 60);
        assertEquals("info delete", shown(rings));
        swipe(info, 300, 0, 60);
        assertEquals("tab", shown(rings));
        click(rings, R.id.temp_cart_show_btn);
        assertEquals("info", shown(rings));
        tap(rings, "收起");
        assertEquals("tab", shown(rings));
        click(rings, R.id.temp_cart_show_btn);
        // Delete only shows after a left swipe, so the panel is reopened and swiped again before
        // delete is tapped. Deleting hides every part and drops the held diamond.
        swipe(info, -300, 0, 60);
        click(rings, R.id.temp_cart_delete_btn);
        assertEquals("", shown(rings));
        assertNull(app().getDiamond());
    }

    /** Each filter group, the carat range, the certificate number and the five sorts, seen in the list returned. */
    @Test
    public void filtersAndSortsReachTheServer() throws Exception {
        DiamondActivity list = diamondList();
        clickParentOf(list, R.id.diamond_expand_text);
        // Each row holds a filter group, the choice label and the ids the search must return. The
        // panel is expanded first so the groups can be tapped. Reset must bring back a first page
        // of 10.
        Object[][] filters = {
                {R.id.diamond_shape_type, "心形", "2005"}, {R.id.diamond_cert_type, "IGI", "2012"},
                {R.id.diamond_color_type, "I", "2007"}, {R.id.diamond_clarity_type, "FL", "2009"},
                {R.id.diamond_cut_type, "G", "2006 2010"}, {R.id.diamond_polish_type, "G", "2006 2012"},
                {R.id.diamond_symme_type, "VG", "2002 2003 2005 2007 2012"}, {R.id.diamond_fluor_type, "S", "2010"}};
        for (Object[] f : filters) {
            choose(list, (Integer) f[0], (String) f[1]);
            assertEquals(10, list.adapter.getItemCount()); // choosing alone does not reload
            assertEquals(f[2], answer(list, "搜索"));
            assertEquals(10, answer(list, "重置").split(" ").length);
        }
        // A carat range of 0.5 to 0.6 keeps three diamonds. Adding a certificate number on top of
        // that range matches none. After reset, the number alone finds 2001.
        type(list, R.id.diamond_filter_et_carat1, "0.5");
        type(list, R.id.diamond_filter_et_carat2, "0.6");
        assertEquals("2002 2006 2012", answer(list, "搜索"));
        type(list, R.id.diamond_filter_et_certNo, "2200013579");
        assertEquals("", answer(list, "搜索"));
        answer(list, "重置");
        type(list, R.id.diamond_filter_et_certNo, "2200013579");
        assertEquals("2001", answer(list, "搜索"));
        answer(list, "重置");

        // The first tap of each sort orders the list descending, checked by its first three ids,
        // and lights only that sort's button.
        Object[][] sorts = {
                {R.id.diamond_sort_carat, "2009 2008 2007"}, {R.id.diamond_sort_color_type, "2007 2005 2010"},
                {R.id.diamond_sort_clarity_type, "2007 2005 2011"}, {R.id.diamond_sort_fluor_type, "2010 2007 2004"},
                {R.id.diamond_sort_disc_price, "2009 2008 2004"}};
        for (Object[] s : sorts) {
            click(list, (Integer) s[0]);
            assertEquals(Arrays.asList(s[0]), lit(list, R.id.diamond_order_search)); // one sort lit at a time
            waitUntil("descending " + s[1], () -> ids(list).startsWith((String) s[1]));
        }
        click(list, R.id.diamond_sort_disc_price); // the next tap on the same button: ascending
        waitUntil("price ascending", () -> ids(list).startsWith("2001 2010 2012"));
    }

    /** 12 diamonds: page 1, then 12 - 10 = 2 loads page 2; 0 asks nothing; below 0 says there is no more. */
    @Test
    public void pagingCountsDownTheTotal() throws Exception {
        DiamondActivity list = diamondList();
        RecyclerView rows = list.findViewById(R.id.rcv_load);
        // The first drag loads page 2, bringing the list to 12. The second drag has 0 left, so no
        // request is made and no toast appears. The third drag goes below 0 and toasts.
        dragToBottom(rows);
        waitUntil("page 2", () -> list.adapter.getItemCount() == 12);
        dragToBottom(rows);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.adapter.getItemCount());
        dragToBottom(rows);
        waitForToast("已经没有数据了");
        assertEquals(12, list.adapter.getItemCount());
    }

    /** The price arithmetic: rate / 100 and price x (1 - rate) each rounded half up to two decimals, in decimal. */
    @Test
    public void arithUtilsRoundsHalfUpInDecimal() {
        // 10 / 100 = 0.10, and 5600 x (1 - 0.10) = 5040.00. 12.5 / 100 = 0.125 rounds half up to
        // 0.13. 2 / 3 gives 0.67. In decimal, 1.005 stays exact and rounds half up to 1.01.
        assertEquals(5040.0, ArithUtils.multiply(5600.0, ArithUtils.subtract(1.0, ArithUtils.divide(10.0, 100.0, 2)), 2), 0);
        assertEquals(0.13, ArithUtils.divide(12.5, 100.0, 2), 0);
        assertEquals(0.67, ArithUtils.divide(2.0, 3.0, 2), 0);
        assertEquals(1.01, ArithUtils.multiply(1.005, 1.0, 2), 0);
        assertEquals(0.87, ArithUtils.subtract(1.0, 0.13), 0);
    }

    // ---- helpers ----

    private static App app() {
        // The application under test, which holds the cart ids and the diamond or ring held for
        // combining.
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The exact toast text that the chat button raises in both details.
     */
    private static final String CHAT = "客服会话已打开: YOUR_SOBOT_APP_KEY (trader@shop.example)";

    private static DiamondActivity diamondList() throws Exception {
        return diamondsFrom(loginAsTrader());
    }

    /**
     * Opens the diamond list from home and waits until its first page has rows.
     */
    private static DiamondActivity diamondsFrom(MainActivity main) throws Exception {
        click(main, R.id.main_btn_diamond);
        DiamondActivity list = follow(waitForStart(main));
        waitUntil("the first page", () -> list.adapter.getItemCount() > 0);
        return list;
    }

    /** Taps the row's detail part and waits for the detail to load. */
    private static DiamondDetailActivity openDiamond(Activity list, int position) throws Exception {
        // The price text is filled only once the detail has loaded. This helper works for any list
        // whose rows have a linner_detail view.
        row(list, position).findViewById(R.id.linner_detail).performClick();
        DiamondDetailActivity detail = follow(waitForStart(list));
        waitUntil("the diamond", () -> !text(detail, R.id.detail_price_txt).isEmpty());
        return detail;
    }

    private static RingDetailActivity openRing(RingActivity list, int position) throws Exception {
        // Waits until enough row views exist for position. It then waits for the spec view's tag,
        // which is set once the ring has loaded.
        waitUntil("the rings", () -> ((RecyclerView) list.findViewById(R.id.rcv_load)).getChildCount() > position);
        row(list, position).findViewById(R.id.ring_img_index).performClick();
        RingDetailActivity detail = follow(waitForStart(list));
        waitUntil("the ring", () -> detail.findViewById(R.id.ring_detail_spec).getTag() != null);
        return detail;
    }

    /** Of the rows on screen, only the one at this position is ticked. */
    private static void checkedRowIs(DiamondActivity list, int position) {
        // Only the row views currently bound are checked, and each view's adapter position decides
        // whether it must be ticked.
        RecyclerView rows = list.findViewById(R.id.rcv_load);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(rows.getChildAdapterPosition(row) == position, ((CheckBox) row.findViewById(R.id.diamond_contrast_choose)).isChecked());
        }
    }

    private static String clipboard(Context context) {
        // Reads the first item of the primary clip as text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Which parts of the temp-cart panel show. */
    private static String shown(Activity activity) {
        // Names the visible parts in the fixed order info, delete, tab, joined by single spaces.
        // The result is empty when no part shows.
        String shown = "";
        int[] ids = {R.id.temp_cart_info, R.id.temp_cart_delete_btn, R.id.temp_cart_show_btn};
        String[] names = {"info", "delete", "tab"};
        for (int i = 0; i < ids.length; i++) {
            if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown += (shown.isEmpty() ? "" : " ") + names[i];
            }
        }
        return shown;
    }

    private static String pair(JsonObject item) {
        // Builds cart_type, diamond_id and ring_id of one server cart entry, joined by spaces.
        return item.get("cart_type").getAsString() + " " + item.getAsJsonObject("diamond").get("diamond_id").getAsString()
                + " " + item.getAsJsonObject("ring").get("ring_id").getAsString();
    }

    /** The diamond ids the list shows, in order. */
    private static String ids(DiamondActivity list) {
        // Reads the adapter's diamonds field, so rows not yet bound are included.
        StringBuilder ids = new StringBuilder();
        for (DiamondBean diamond : list.adapter.diamonds) {
            ids.append(ids.length() == 0 ? "" : " ").append(diamond.getId());
        }
        return ids.toString();
    }

    /** Taps the label and returns the list once the progress overlay has gone, as a user waits for it. */
    private static String answer(DiamondActivity list, String label) {
        // The overlay hides once the server has answered, so the ids read afterwards belong to the
        // new list.
        tap(list, label);
        waitUntil("the list after " + label, () -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return ids(list);
    }

    /** Taps the choice labelled so in one filter group (labels repeat across groups). */
    private static void choose(Activity activity, int groupId, String label) {
        // The label is matched by its text within the given group only. An AssertionError is
        // thrown if nothing matches.
        RadioGroup group = activity.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (label.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /**
     * The tappable area is the view's parent. Idling the looper runs the work the click posts
     * before the caller reads any view.
     */
    private static void clickParentOf(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations run to their end. */
    private static void settle() {
        // Advances the main looper's clock by two seconds so that timed animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
