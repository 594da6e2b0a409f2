/*
 * Drives the cart, order placement, address book and order list end to end under Robolectric,
 * starting each test from a logged-in trader and reaching every screen by taps. Server state is
 * seeded through the test server's HTTP API (addToCart, placeOrder, api) and read back through
 * serverCart to check what the app sent. Screens are chained with waitForStart and then follow,
 * and address results are handed over with receiveResult, so the open helpers must run in the
 * order a user would tap. Row counts come from the adapter of the rcv_load list that every screen
 * here shares.
 */
package com.quaretec.gtjewel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.quaretec.gtjewel.activity.CartActivity;
import com.quaretec.gtjewel.activity.CartOrderActivity;
import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.activity.MemberActivity;
import com.quaretec.gtjewel.activity.MemberOrderActivity;
import com.quaretec.gtjewel.activity.UserAddressActivity;
import com.quaretec.gtjewel.activity.UserAddressDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, placing an order, addresses and my orders, from the app's start against the stand-in. */
public class CartJobsTest extends AppTestBase {

    // cart: rows with their parts, checking, select-all, the clear/delete label, delete, goNext
    @Test
    public void cartListsSelectsDeletesAndGoesToOrder() throws Exception {
        // Three cart entries are created: a ring with a diamond, a ring alone and a diamond alone,
        // where an empty id leaves that part out. Their server ids come back in creation order and
        // are kept to compare against what is deleted and what is passed on.
        String set = addToCart("1001", "2001"), ring = addToCart("1002", "");
        addToCart("", "2002");
        CartActivity cart = openCart(3);
        // Row 0 is the set, so its diamond section, its ring section and the divider between them
        // all show. Row 1 has no diamond and row 2 has no ring, so those sections are hidden.
        View setRow = row(cart, 0);
        assertEquals(View.VISIBLE, setRow.findViewById(R.id.cart_diamond_content).getVisibility());
        assertEquals(View.VISIBLE, setRow.findViewById(R.id.cart_ring_content).getVisibility());
        assertEquals(View.VISIBLE, setRow.findViewById(R.id.cart_line).getVisibility());
        assertEquals(View.GONE, row(cart, 1).findViewById(R.id.cart_diamond_content).getVisibility());
        assertEquals(View.GONE, row(cart, 2).findViewById(R.id.cart_ring_content).getVisibility());

        // With nothing checked, next only raises a toast and starts no screen.
        tap(cart, "下一步");
        waitForToast("请选择至少一件产品");
        // Checking one row reveals the total bar. Its button reads delete while only some rows are
        // checked and clear once the select-all box is ticked. Tapping the select-all label then
        // toggles the same box off and unchecks everything, which hides the bar again.
        row(cart, 0).findViewById(R.id.cart_chb).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_total_content).getVisibility());
        assertTrue(showsWhole(cart.findViewById(R.id.cart_total_content))); // 共 1 件 合计 ¥ … in one line
        assertEquals("删 除", text(cart, R.id.cart_total_clear_btn));
        click(cart, R.id.cart_total_chb);
        assertEquals("清 空", text(cart, R.id.cart_total_clear_btn));
        tap(cart, "全选");
        assertEquals(View.GONE, cart.findViewById(R.id.cart_total_content).getVisibility());

        // Only the diamond-only row is checked, so the button deletes just that entry. The list
        // reloads to two rows, and the server keeps the set and the lone ring in their original
        // order.
        row(cart, 2).findViewById(R.id.cart_chb).performClick();
        click(cart, R.id.cart_total_clear_btn);
        waitUntil("cart reloaded", () -> rows(cart) == 2);
        assertEquals(Arrays.asList(set, ring), serverCart());
        // Row 1 is now the lone ring, so its single id goes out in the cartIds extra with no bar.
        row(cart, 1).findViewById(R.id.cart_chb).performClick();
        tap(cart, "下一步");
        Intent next = waitForStart(cart);
        assertEquals(CartOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ring, next.getStringExtra("cartIds"));
    }

    // place an order: items and totals, prefilled address, another address chosen, confirm
    @Test
    public void orderIsPlacedToAChosenAddress() throws Exception {
        // A set and a lone diamond make three pieces. A second, non-default address is added on
        // the server before the app reads it.
        addToCart("1001", "2001");
        addToCart("", "2002");
        api("v1/user/addr/add", "addrId", "", "userId", "1", "addrName", "李四", "addrPhone", "13900000000",
                "addrProv", "广东省", "addrCity", "广州市", "addrDist", "天河区", "addrDetail", "体育西路 1 号", "addrFlag", "0");
        CartOrderActivity order = openOrder(2);
        // The order screen is prefilled from the default address: its phone, brand, name and the
        // province, city, district and street joined by spaces.
        assertEquals("3", text(order, R.id.cart_total_count));
        assertEquals("13800000000", text(order, R.id.cart_order_mobile));
        assertEquals("金泰珠宝", text(order, R.id.cart_order_brand));
        assertEquals("张三", text(order, R.id.cart_order_name));
        assertEquals("广东省 深圳市 罗湖区 水贝一路 8 号 2 楼", text(order, R.id.cart_order_detail));

        // The address list holds the default address and the added one. Picking row 1, the added
        // address, replaces the name shown on the order screen.
        UserAddressActivity addresses = openAddresses(order);
        waitUntil("addresses", () -> rows(addresses) == 2);
        pick(order, addresses, 1);
        assertEquals("李四", text(order, R.id.cart_order_name));
        type(order, R.id.cart_order_remark, "尽快");
        // Submitting starts the order list with orderStatus 0, the pending tab, which the test
        // then opens itself.
        tap(order, "提交订单");
        Intent next = waitForStart(order);
        assertEquals("0", next.getStringExtra("orderStatus"));
        // The one new order takes four rows: a header, one row per cart entry and a footer. That
        // puts the footer at index 3, holding the chosen address's name and the typed remark.
        MemberOrderActivity orders = follow(next);
        waitUntil("the new order", () -> rows(orders) == 4);
        assertEquals("待确认", text(row(orders, 0), R.id.order_header_status));
        assertEquals("李四", text(row(orders, 3), R.id.order_footer_name));
        assertEquals("尽快", text(row(orders, 3), R.id.order_footer_remark));
        // Placing the order empties the cart both on the server and in the App's cart id list.
        assertEquals(new ArrayList<String>(), serverCart());
        assertTrue(((App) order.getApplication()).getCartIds().isEmpty());
    }

    // addresses: list with the default marked, add with each empty field's toast, edit, delete, choose
    @Test
    public void addressesAreAddedEditedDeletedAndChosen() throws Exception {
        // With one ring in the cart, the address list holds only the seeded default address. That
        // address shows its default label and hides its delete button.
        addToCart("1002", "");
        CartOrderActivity order = openOrder(1);
        UserAddressActivity addresses = openAddresses(order);
        waitUntil("addresses", () -> rows(addresses) == 1);
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.user_address_label).getVisibility());
        assertEquals(View.GONE, row(addresses, 0).findViewById(R.id.user_address_delete).getVisibility());

        // Add is started for a result. follow then launches that intent as the detail screen.
        tap(addresses, "新增收货地址");
        Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
        UserAddressDetailActivity detail = follow(add);
        // Each save with fields missing toasts only for the first empty one, in the order name,
        // phone, area, street. Filling one field at a time therefore walks through all four
        // toasts.
        tap(detail, "保 存");
        waitForToast("请输入收件人姓名");
        type(detail, R.id.user_address_detail_name, "王五");
        tap(detail, "保 存");
        waitForToast("请输入收件人手机");
        type(detail, R.id.user_address_detail_phone, "13700000000");
        tap(detail, "保 存");
        waitForToast("请选择所在地区");
        // Tapping the area opens a picker dialog. Confirming it without changes fills in the first
        // province and city.
        click(detail, R.id.user_address_detail_area);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("北京市 东城区", text(detail, R.id.user_address_detail_area));
        tap(detail, "保 存");
        waitForToast("请输入收件人地址详情");
        type(detail, R.id.user_address_detail_address, "长安街 1 号");
        // Ticking the flag makes the new address the default. After saving, the list reloads and
        // the default label has moved from row 0 to row 1.
        click(detail, R.id.user_address_detail_flag);
        saveAndReturn(detail, addresses, add);
        waitUntil("two addresses", () -> rows(addresses) == 2);
        assertEquals(View.GONE, row(addresses, 0).findViewById(R.id.user_address_label).getVisibility());
        assertEquals(View.VISIBLE, row(addresses, 1).findViewById(R.id.user_address_label).getVisibility());
        assertTrue(text(row(addresses, 1), R.id.user_address_detail).endsWith("北京市 东城区 长安街 1 号"));

        // Editing row 0 sends its addrId of 1. The detail screen loads that address from the
        // server, so the test waits for the old name before typing over it.
        row(addresses, 0).findViewById(R.id.user_address_edit).performClick();
        Intent edit = shadowOf(addresses).getNextStartedActivityForResult().intent;
        assertEquals("1", edit.getStringExtra("addrId"));
        UserAddressDetailActivity editing = follow(edit);
        waitUntil("the address loaded", () -> "张三".equals(text(editing, R.id.user_address_detail_name)));
        type(editing, R.id.user_address_detail_name, "张三丰");
        saveAndReturn(editing, addresses, edit);
        waitUntil("the edited address", () -> "张三丰".equals(text(row(addresses, 0), R.id.user_address_name)));
        // Editing only the name leaves the rest of the address text unchanged.
        assertEquals("广东省 深圳市 罗湖区 水贝一路 8 号 2 楼", text(row(addresses, 0), R.id.user_address_detail));

        // Deleting row 1 leaves one address, which is then picked back into the order screen under
        // its edited name.
        row(addresses, 1).findViewById(R.id.user_address_delete).performClick();
        waitUntil("one address left", () -> rows(addresses) == 1);
        pick(order, addresses, 0);
        assertEquals("张三丰", text(order, R.id.cart_order_name));
    }

    // my orders by status from the member centre: header, item rows and footer
    @Test
    public void ordersAreListedByStatus() throws Exception {
        // Two orders are placed through the API, one for two bar-joined cart entries and one for a
        // single entry. Both begin pending.
        placeOrder(addToCart("1001", "2001") + "|" + addToCart("1002", ""));
        placeOrder(addToCart("", "2002"));
        MemberActivity member = openMember();
        MemberOrderActivity pending = openOrders(member, "待确认");
        assertEquals("待确认", text(pending, R.id.member_order_title_text));
        // The two orders fill seven rows of the pending list.
        waitUntil("two orders", () -> rows(pending) == 7);
        RecyclerView list = pending.findViewById(R.id.rcv_load);
        // Types 1, 2 and 3 mark header, item and footer rows. The single-entry order is listed
        // first and the two-entry order after it. Their footer counts are 1 and 3, because the
        // ring-and-diamond set counts as two pieces.
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 2, 3), types(list));
        assertEquals("待确认", text(row(pending, 0), R.id.order_header_status));
        assertEquals("1", text(row(pending, 2), R.id.order_footer_count));
        assertEquals("3", text(row(pending, 6), R.id.order_footer_count));

        // The picking tab has no orders. Waiting for the progress bar to hide proves the server
        // has answered before zero rows is asserted.
        MemberOrderActivity picking = openOrders(member, "待配货");
        assertEquals("待配货", text(picking, R.id.member_order_title_text));
        waitUntil("the picking list answered", () -> picking.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, rows(picking));
        // The entry's label ends in an arrow, which the screen title drops.
        MemberOrderActivity all = openOrders(member, "全部订单 ›");
        assertEquals("全部订单", text(all, R.id.member_order_title_text));
        waitUntil("all orders", () -> rows(all) == 7);
    }

    // Rule: the cart's count counts a ring+diamond set as 2, its sum adds both parts exactly; the order screen agrees
    @Test
    public void cartTotalsCountASetAsTwo() throws Exception {
        // Checking the set row gives a count of 2, and its sum adds the ring and diamond prices to
        // 7664.00. Adding the ring row brings the count to 3, and select-all adds the lone diamond
        // for 4.
        addToCart("1001", "2001");
        addToCart("1002", "");
        addToCart("", "2002");
        CartActivity cart = openCart(3);
        row(cart, 0).findViewById(R.id.cart_chb).performClick();
        assertEquals("2", text(cart, R.id.cart_total_count));
        assertEquals("7664.00", text(cart, R.id.cart_total_sum));
        row(cart, 1).findViewById(R.id.cart_chb).performClick();
        assertEquals("3", text(cart, R.id.cart_total_count));
        click(cart, R.id.cart_total_chb);
        assertEquals("4", text(cart, R.id.cart_total_count));
        String sum = text(cart, R.id.cart_total_sum);
        // The order screen, given all three cart ids, must show the same count and exactly the
        // same sum string.
        tap(cart, "下一步");
        CartOrderActivity order = follow(waitForStart(cart));
        waitUntil("order items", () -> rows(order) == 3);
        assertEquals("4", text(order, R.id.cart_total_count));
        assertEquals(sum, text(order, R.id.cart_total_sum));
    }

    // Rule: checked ids go "|"-joined, without a leading "|", to the order screen and to delete
    @Test
    public void checkedIdsAreJoinedWithBars() throws Exception {
        // Four ring-only entries are created. Checking rows 1 and 3 selects b and d, which must
        // arrive as b|d with no bar in front.
        String a = addToCart("1001", ""), b = addToCart("1002", ""), c = addToCart("1003", ""), d = addToCart("1004", "");
        CartActivity cart = openCart(4);
        row(cart, 1).findViewById(R.id.cart_chb).performClick();
        row(cart, 3).findViewById(R.id.cart_chb).performClick();
        tap(cart, "下一步");
        assertEquals(b + "|" + d, waitForStart(cart).getStringExtra("cartIds"));
        // Delete uses the same checked ids, so the server keeps a and c.
        click(cart, R.id.cart_total_clear_btn);
        waitUntil("cart reloaded", () -> rows(cart) == 2);
        assertEquals(Arrays.asList(a, c), serverCart());
    }

    // Rule: reaching the bottom asks for the next page and appends it, until the total is shown
    @Test
    public void ordersPageAtTheBottom() throws Exception {
        // Twelve single-entry orders make 36 rows of header, item and footer. The first page shows
        // 30 rows, which is ten orders. The second page appends the last two orders' 6 rows and
        // leaves the newest order on top. Two more drags end in the no-more-data toast with the
        // count unchanged.
        for (int i = 0; i < 12; i++) placeOrder(addToCart(String.valueOf(1001 + i), ""));
        MemberOrderActivity orders = openOrders(openMember(), "全部订单 ›");
        RecyclerView list = orders.findViewById(R.id.rcv_load);
        waitUntil("page one", () -> rows(orders) == 30);
        String newest = text(row(orders, 0), R.id.order_header_no);
        dragToBottom(list);
        waitUntil("page two", () -> rows(orders) == 36);
        assertEquals(newest, text(row(orders, 0), R.id.order_header_no));
        dragToBottom(list);
        dragToBottom(list);
        waitForToast("已经没有数据了");
        assertEquals(36, rows(orders));
    }

    // ---- moves and look-ups

    private CartActivity openCart(int items) throws Exception {
        // The cart is reached through the member screen's title badge, whose parent is the
        // tappable area. Waiting for the expected row count means callers always get a loaded
        // list.
        MemberActivity member = openMember();
        ((View) member.findViewById(R.id.title_cart_count).getParent()).performClick();
        CartActivity cart = follow(waitForStart(member));
        waitUntil("cart rows", () -> rows(cart) == items);
        return cart;
    }

    /**
     * The select-all label checks every row before next, so the order screen receives every cart
     * id.
     */
    private CartOrderActivity openOrder(int items) throws Exception {
        CartActivity cart = openCart(items);
        tap(cart, "全选");
        tap(cart, "下一步");
        CartOrderActivity order = follow(waitForStart(cart));
        waitUntil("order items", () -> rows(order) == items);
        return order;
    }

    /**
     * Each call logs in again through loginAsTrader and opens the member centre from the home
     * screen.
     */
    private static MemberActivity openMember() throws Exception {
        MainActivity main = loginAsTrader();
        click(main, R.id.main_btn_member);
        return follow(waitForStart(main));
    }

    /**
     * entry is the visible label of the order entry to tap, such as a status name.
     */
    private static MemberOrderActivity openOrders(MemberActivity member, String entry) throws Exception {
        tap(member, entry);
        return follow(waitForStart(member));
    }

    private static UserAddressActivity openAddresses(CartOrderActivity order) throws Exception {
        click(order, R.id.cart_order_select);
        return follow(waitForStart(order));
    }

    /** Taps 选择 on the row and hands the picked address back to the order screen, as Android would. */
    private static void pick(CartOrderActivity order, UserAddressActivity addresses, int position) {
        // isFinishing confirms that choosing closed the address screen before its result code and
        // intent are read and passed to the order screen.
        row(addresses, position).findViewById(R.id.user_address_choose).performClick();
        assertTrue(addresses.isFinishing());
        shadowOf(order).receiveResult(new Intent(order, UserAddressActivity.class),
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /**
     * The method waits until save has finished the detail screen. It then delivers that screen's
     * result under the original request intent, and callers afterwards wait for the list to show
     * the change.
     */
    private static void saveAndReturn(UserAddressDetailActivity detail, UserAddressActivity addresses, Intent request) {
        tap(detail, "保 存");
        waitUntil("the address saved", detail::isFinishing);
        shadowOf(addresses).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /**
     * This counts adapter items, not views on screen, so rows scrolled out of sight still count.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcv_load);
        return list.getAdapter().getItemCount();
    }

    /**
     * Each position's view type is collected so the order list's layout can be compared as one
     * list.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    // ---- the stand-in's own HTTP API (server state set up before the app starts, and read back)

    private String addToCart(String ringId, String diamondId) throws Exception {
        // Saves a cart entry for user 1 and returns its server id from subject.id.
        return api("v1/user/cart/save", "userId", "1", "ringId", ringId, "diamondId", diamondId)
                .getAsJsonObject("subject").get("id").getAsString();
    }

    private void placeOrder(String cartIds) throws Exception {
        // Places an order to address 1 for the bar-joined cart ids and requires the result code
        // 00.
        assertEquals("00", api("v1/user/order/add", "userId", "1", "orderAddrId", "1", "cartIds", cartIds).get("result").getAsString());
    }

    /**
     * Reads user 1's cart ids in server order, for comparison with what the app deleted or
     * ordered.
     */
    private List<String> serverCart() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement item : api("v1/user/cart/list", "userId", "1").getAsJsonArray("subjects")) {
            ids.add(item.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }
}
