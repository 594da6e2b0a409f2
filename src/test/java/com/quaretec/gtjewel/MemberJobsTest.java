/*
 * Drives the member screens end to end through Robolectric. Each test logs in as the trader, opens
 * screens by tapping labels or buttons and following the intents they start, then checks toasts,
 * extras and what the server stored. The helpers here sit on AppTestBase's waiting and tapping
 * helpers. open taps and follows the started intent, and tapRow clicks a label's parent.
 * answerWith and answerWithImage play the camera and crop screens: they write bytes to the file
 * named in EXTRA_OUTPUT and return RESULT_OK. Several tests stop the server partway, so every
 * later step sees only network errors.
 */
package com.quaretec.gtjewel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quaretec.gtjewel.activity.LoginActivity;
import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.activity.MemberAboutActivity;
import com.quaretec.gtjewel.activity.MemberActivity;
import com.quaretec.gtjewel.activity.MemberFeedbackActivity;
import com.quaretec.gtjewel.activity.MemberHelpActivity;
import com.quaretec.gtjewel.activity.MemberOrderActivity;
import com.quaretec.gtjewel.activity.MemberSettingActivity;
import com.quaretec.gtjewel.activity.PwdEditActivity;
import com.quaretec.gtjewel.activity.PwdResetActivity;
import com.quaretec.gtjewel.activity.RingActivity;
import com.quaretec.gtjewel.activity.SpreadActivity;
import com.quaretec.gtjewel.activity.SpreadShareActivity;
import com.quaretec.gtjewel.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member centre, settings, about, help, feedback, promotions and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest extends AppTestBase {

    /**
     * Walks the member centre. Each order entry must start MemberOrderActivity with its status as
     * a string extra: "9" for all orders, "0" to "3" for the stages. Each other entry starts its
     * own screen. Logging out through the confirm dialog starts LoginActivity and leaves the
     * loginToken preferences empty, so a fresh splash also moves on to login.
     */
    @Test
    public void memberCentreShowsTheTraderOpensItsScreensAndLogsOut() throws Exception {
        MemberActivity member = member(loginAsTrader());
        assertEquals("金泰珠宝 (GT0001)", text(member, R.id.member_user_name));
        // The avatar arrives asynchronously; width gives -1 until a BitmapDrawable is set, so the
        // wait ends only once the 200-pixel image is in.
        waitUntil("the avatar", () -> width(member.findViewById(R.id.member_user_avatar)) == 200);
        String[][] entries = {{"全部订单 ›", "9"}, {"待确认", "0"}, {"待配货", "1"}, {"待收货", "2"}, {"已完成", "3"}};
        for (String[] entry : entries) {
            tap(member, entry[0]);
            Intent order = waitForStart(member);
            assertEquals(MemberOrderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(entry[1], order.getStringExtra("orderStatus"));
        }
        Object[][] screens = {{"意见反馈", MemberFeedbackActivity.class}, {"帮助中心", MemberHelpActivity.class},
                {"关于我们", MemberAboutActivity.class}, {"设置", MemberSettingActivity.class}};
        for (Object[] screen : screens) {
            tap(member, (String) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), waitForStart(member).getComponent().getClassName());
        }

        // The logout entry is checked to be wholly on screen before it is tapped, so the tap is
        // one a user could make.
        assertTrue(showsWhole(find(member.getWindow().getDecorView(), "退出登录")));
        tap(member, "退出登录");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), waitForStart(member).getComponent().getClassName());
        // An empty map means logout removed every key in that file, not just the token.
        assertTrue(member.getSharedPreferences("loginToken", Context.MODE_PRIVATE).getAll().isEmpty());
        WelcomeActivity splash = start(WelcomeActivity.class);
        // A one-element array lets the lambda hand the started intent out, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitUntil("the splash to move on", () -> {
            // Each poll moves the main looper's clock 200 ms so the splash's delayed start can
            // come due; waitUntil alone does not move the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * Edits and saves the profile, then checks the new ring rate reaches App and a freshly opened
     * ring list. Ring 1001 lists at 3280, and 30 percent off gives 3280 × 0.7 = 2296.00. The
     * avatar change runs camera then crop, each answered with a solid square. A red centre pixel
     * shows the cropped image became the avatar, and its address shows it was uploaded under
     * /files/avatar_.
     */
    @Test
    public void settingsSaveContactsAndRatesChangeTheAvatarAndOpenTheLinks() throws Exception {
        MainActivity main = loginAsTrader();
        App app = (App) main.getApplication();
        MemberActivity member = member(main);
        MemberSettingActivity setting = open(member, "设置");
        waitUntil("the profile", () -> "GT0001".equals(text(setting, R.id.setting_user_code)));
        assertEquals("深圳金泰珠宝有限公司", text(setting, R.id.setting_company_name));
        // The rate field stays locked until 修 改 is tapped; a successful save locks it again.
        assertFalse(setting.findViewById(R.id.setting_rate_ring).isEnabled());
        tap(setting, "修 改");
        type(setting, R.id.setting_company_contacts, "李四");
        type(setting, R.id.setting_rate_ring, "30");
        tap(setting, "保 存");
        waitForToast("保存成功！");
        assertFalse(setting.findViewById(R.id.setting_rate_ring).isEnabled());
        // A delta of 0 demands exactly 30.0 from the stored double.
        assertEquals(30.0, app.getRateRing(), 0);
        // A second settings screen shows the new contact only if it comes back on reload, not just
        // from the form that was edited.
        MemberSettingActivity reopened = open(member, "设置");
        waitUntil("the saved contact", () -> "李四".equals(text(reopened, R.id.setting_company_contacts)));
        RingActivity rings = open(main, R.id.main_btn_ring);
        waitUntil("ring 1001 at the new rate (3280 less 30%)", () -> !views(rings, "¥ 2296.00").isEmpty());

        // With all three granted, the camera item goes straight to the capture intent. Without
        // CAMERA it asks first, as the album test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRow(setting, "更换");
        // Item 0 of the picker dialog is the camera; item 1 is the album.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        answerWithImage(setting, MediaStore.ACTION_IMAGE_CAPTURE, 300, Color.BLUE);
        // The crop's red, not the capture's blue, must end up as the avatar, which proves the crop
        // output was the image used.
        answerWithImage(setting, "com.android.camera.action.CROP", 64, Color.RED);
        waitUntil("the new avatar", () -> pixel(setting.brandAvatar) == Color.RED);
        assertTrue(app.getBrandAvatar().startsWith(server.url() + "/files/avatar_"));

        // Clearing the cache goes through a confirm dialog before its toast.
        tap(setting, "清除缓存");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("缓存已清除");
        // The two password entries start their screens directly, with no dialog between.
        tap(setting, "忘记密码");
        assertEquals(PwdResetActivity.class.getName(), waitForStart(setting).getComponent().getClassName());
        tap(setting, "修改密码");
        assertEquals(PwdEditActivity.class.getName(), waitForStart(setting).getComponent().getClassName());
    }

    /**
     * Checks the support text and the version 1.0 on the about screen. The service entry dials
     * only after its confirm dialog. With equal versions, the update check only toasts. After the
     * server stops, opening about toasts the network error at once. The update check repeats that
     * same error, since no settings loaded.
     */
    @Test
    public void aboutShowsVersionAndSupportDialsTheServiceAndChecksTheVersion() throws Exception {
        MemberActivity member = member(loginAsTrader());
        MemberAboutActivity about = open(member, "关于我们");
        waitUntil("the support text", () -> "深圳金泰珠宝技术支持".equals(text(about, R.id.member_about_support)));
        // The shown version is the installed package's versionName.
        assertEquals("1.0", text(about, R.id.member_about_version));
        tap(about, "联系客服");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = waitForStart(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        tapRow(about, "检查更新");
        waitForToast("已是最新版本");

        server.stop(); // without the settings there is no version to compare and nothing to download
        MemberAboutActivity offline = open(member, "关于我们");
        waitForToast("服务器开小差了，请稍后重试！");
        // Cleared so the assertion below sees only a toast raised by the update check, not the one
        // raised on opening.
        ShadowToast.reset();
        tapRow(offline, "检查更新");
        assertEquals("服务器开小差了，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Loads the help HTML into the WebView, then checks that 顶部 brings the scroll from 400 back to
     * 0 within 1100 ms of looper time. The second tap runs with frames paused and the screen
     * destroyed mid-scroll, so pending frames meet a dead activity; passing means nothing threw.
     * With the server down the page stays empty, and the button must still take a tap.
     */
    @Test
    public void helpShowsTheHelpPageAndGoesToTop() throws Exception {
        MemberActivity member = member(loginAsTrader());
        tap(member, "帮助中心");
        ActivityController<MemberHelpActivity> screen = Robolectric.buildActivity(MemberHelpActivity.class, waitForStart(member)).setup();
        MemberHelpActivity help = screen.get();
        WebView page = help.findViewById(R.id.member_help_content);
        waitUntil("the help page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>使用帮助</h3>"));
        page.scrollTo(0, 400);
        // scrollTo is immediate, so the start point is known before the animated return.
        assertEquals(400, page.getScrollY());
        tap(help, "顶部");
        // 1100 ms of looper time must be enough for the scroll to reach the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, page.getScrollY());
        page.scrollTo(0, 400);
        ShadowChoreographer.setPaused(true); // frames come only as the clock moves, as on a device
        tap(help, "顶部");
        screen.pause().stop().destroy(); // left while the page goes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowChoreographer.setPaused(false); // waitUntil does not move the clock, so a paused frame would never come

        server.stop(); // no help content: to top has an empty page to scroll
        MemberHelpActivity empty = open(member, "帮助中心");
        waitForToast("服务器开小差了，请稍后重试！");
        tap(empty, "顶部");
    }

    /**
     * Choosing 程序错误 must send feedType "2" with userId "1" and the typed text, read back from the
     * first stored record. After success the button reads 提交成功, and both it and the text field are
     * disabled, so no second submission can be typed or tapped.
     */
    @Test
    public void feedbackIsStoredUnderTheUserAndLocksTheForm() throws Exception {
        MemberFeedbackActivity feedback = open(member(loginAsTrader()), "意见反馈");
        tap(feedback, "程序错误");
        type(feedback, R.id.edt_member_feedback, "订单列表加载慢");
        tap(feedback, "提 交");
        waitForToast("提交成功！");
        assertFalse(feedback.findViewById(R.id.btn_member_feedback).isEnabled());
        assertEquals("提交成功", text(feedback, R.id.btn_member_feedback));
        assertFalse(feedback.findViewById(R.id.edt_member_feedback).isEnabled());
        // Feedback from a fresh test starts empty, so the record sent here is at index 0.
        JsonObject stored = server.backend().feedback().get(0);
        assertEquals("1", stored.get("userId").getAsString());
        assertEquals("2", stored.get("feedType").getAsString());
        assertEquals("订单列表加载慢", stored.get("feedContent").getAsString());
    }

    /**
     * The first page holds 5 of 6 promotions, as the title total shows. Dragging to the bottom
     * fetches the sixth. A further drag finds 6 − 5 − 1 = 0 left, so neither a request nor a toast
     * follows. Filtering by 新品 reloads with its own total of 3. Row 1's share button passes that
     * row's title and full image address to SpreadShareActivity.
     */
    @Test
    public void promotionsListByTypePageAndOpenTheShare() throws Exception {
        SpreadActivity spread = open(loginAsTrader(), R.id.main_btn_spread);
        RecyclerView list = spread.findViewById(R.id.rcv_spread_load);
        waitUntil("the first page", () -> "推广（6）".equals(text(spread, R.id.title_text)));
        assertEquals(5, list.getAdapter().getItemCount());
        dragToBottom(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 6);
        ShadowToast.reset();
        dragToBottom(list); // 6 - 5 - 1 = 0: nothing more asked, nothing said
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
        tap(spread, "新品");
        waitUntil("type 1", () -> "推广（3）".equals(text(spread, R.id.title_text)));
        assertEquals(3, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives a holder only for a laid-out row; all three rows
        // are on screen after the reload.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.spread_share_btn).performClick();
        Intent share = waitForStart(spread);
        assertEquals(SpreadShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("心心相印，一对起订", share.getStringExtra("title"));
        assertEquals(server.url() + "/files/spread3.jpg", share.getStringExtra("url"));
    }

    /**
     * Opening the share screen copies the promotion text to the clipboard at once. The test device
     * has no messaging app, so the friend button toasts that it is missing and the moments button
     * toasts that it cannot share. After those two taps the screen finishes. A second screen from
     * the same intent closes straight away on 返回.
     */
    @Test
    public void shareCopiesTheTextAndMeetsNoWeChat() throws Exception {
        SpreadActivity spread = open(loginAsTrader(), R.id.main_btn_spread);
        RecyclerView list = spread.findViewById(R.id.rcv_spread_load);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spread_share_btn).performClick();
        Intent intent = waitForStart(spread);
        // The intent is kept so a second, untouched share screen can be built from it below.
        SpreadShareActivity share = follow(intent);
        assertEquals("经典六爪，PT950 铂金，现货速发", text(share, R.id.spread_share_text));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("经典六爪，PT950 铂金，现货速发", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(share, "微信好友");
        waitForToast("没有检测到微信");
        tap(share, "朋友圈");
        waitForToast("手机上微信版本不支持分享到朋友圈");
        waitUntil("the share to close", share::isFinishing);
        SpreadShareActivity again = follow(intent);
        tap(again, "返回");
        assertTrue(again.isFinishing());
    }

    // ---- rules and branches the jobs rest on ----

    @Test
    public void settingsRefuseEachEmptyFieldInScreenOrder() throws Exception {
        MemberSettingActivity setting = open(member(loginAsTrader()), "设置");
        waitUntil("the profile", () -> "GT0001".equals(text(setting, R.id.setting_user_code)));
        tap(setting, "修 改");
        int[] fields = {R.id.setting_company_phone, R.id.setting_company_contacts, R.id.setting_company_mobile,
                R.id.setting_rate_diamond, R.id.setting_rate_ring, R.id.setting_rate_exchange};
        String[] toasts = {"请输入联系电话", "请输入联系姓名", "请输入联系手机", "请输入裸钻加点", "请输入空托加点", "请输入美元汇率"};
        // Fields are blanked from last to first. The save checks them in screen order and stops at
        // the first empty one, so each newly blanked field is the first empty one. That lets its
        // own toast and focus be checked. Going top-down would report the phone field every round.
        for (int i = fields.length - 1; i >= 0; i--) {
            type(setting, fields[i], "");
            tap(setting, "保 存");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(setting.findViewById(fields[i]).isFocused());
        }
        // After six refusals the form is still editable, since no save went through.
        assertTrue(setting.findViewById(R.id.setting_company_phone).isEnabled());
    }

    /**
     * Only storage is granted, so the camera item asks for CAMERA alone. A PERMISSION_DENIED
     * answer brings up the 权限申请 dialog. The album item then goes through ACTION_PICK with a
     * 300×300 PNG behind the picked URI, and a green crop becomes the avatar. In a second round
     * the crop file holds bytes that are no image. That round ends in the network-error toast, and
     * the green avatar stays.
     */
    @Test
    public void avatarFromTheAlbumAndNoCameraWithoutItsPermission() throws Exception {
        MemberSettingActivity setting = open(member(loginAsTrader()), "设置");
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRow(setting, "更换");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Robolectric records the permission request as a start-for-result with
        // ACTION_REQUEST_PERMISSIONS. The answer is fed back through receiveResult with the names
        // and results extras.
        Intent ask = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // Runs the posted work so the refusal dialog exists before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        tapRow(setting, "更换");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // A stream is used up once read, so the second pick below registers fresh bytes for the
        // same URI.
        shadowOf(setting.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
        shadowOf(setting).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        answerWithImage(setting, "com.android.camera.action.CROP", 64, Color.GREEN);
        waitUntil("the album's avatar", () -> pixel(setting.brandAvatar) == Color.GREEN);

        tapRow(setting, "更换"); // a crop that left no image: the upload is refused, the avatar stays
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        album = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
        shadowOf(setting).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop output then holds text bytes that no image decoder accepts.
        answerWith(setting, "com.android.camera.action.CROP", "no image".getBytes());
        waitForToast("服务器开小差了，请稍后重试！");
        assertEquals(Color.GREEN, pixel(setting.brandAvatar));
    }

    /**
     * Setting the installed versionName to 0.9 makes it differ from the server's version, so the
     * update check offers a download. Confirming starts ACTION_VIEW on the APK address. The
     * version field is waited on because it changes only once the screen has loaded.
     */
    @Test
    public void aboutOffersTheDownloadWhenTheVersionsDiffer() throws Exception {
        MainActivity main = loginAsTrader();
        // This edits the package info Robolectric hands the app, so later reads of versionName see
        // 0.9.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9";
        MemberAboutActivity about = open(member(main), "关于我们");
        waitUntil("the settings", () -> "0.9".equals(text(about, R.id.member_about_version)));
        tapRow(about, "检查更新");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent view = waitForStart(about);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/app/gtjewel.apk", view.getDataString());
    }

    /**
     * The type is checked before the text. Text without a type gives the type toast, and a type
     * with empty text gives the text toast. Neither attempt stores anything.
     */
    @Test
    public void feedbackNeedsATypeThenAText() throws Exception {
        MemberFeedbackActivity feedback = open(member(loginAsTrader()), "意见反馈");
        type(feedback, R.id.edt_member_feedback, "无类型");
        tap(feedback, "提 交");
        assertEquals("请选择您的反馈类型", ShadowToast.getTextOfLatestToast());
        tap(feedback, "功能建议");
        type(feedback, R.id.edt_member_feedback, "");
        tap(feedback, "提 交");
        assertEquals("请输入您的反馈问题", ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend().feedback().isEmpty());
    }

    /**
     * Under 活动 the total is 3, below one page of 5. The first drag to the bottom therefore already
     * finds nothing more and toasts the end, leaving 3 rows.
     */
    @Test
    public void promotionPagingEndsWithTheTotal() throws Exception {
        SpreadActivity spread = open(loginAsTrader(), R.id.main_btn_spread);
        RecyclerView list = spread.findViewById(R.id.rcv_spread_load);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);
        tap(spread, "活动");
        waitUntil("type 2", () -> "推广（3）".equals(text(spread, R.id.title_text)));
        dragToBottom(list);
        waitForToast("已经没有数据了");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private static MemberActivity member(MainActivity main) throws Exception {
        // The loading overlay takes the user's taps until the user data has come in.
        waitUntil("the user data", () -> main.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return open(main, R.id.main_btn_member);
    }

    /**
     * Clicks a view by id and returns the activity built from the intent it started. T is inferred
     * from the caller, so a wrong type fails with ClassCastException at the assignment.
     */
    private static <T extends Activity> T open(Activity from, int button) throws Exception {
        click(from, button);
        return follow(waitForStart(from));
    }

    /**
     * As above, but the target is found by its visible label.
     */
    private static <T extends Activity> T open(Activity from, String label) throws Exception {
        tap(from, label);
        return follow(waitForStart(from));
    }

    /**
     * findViewsWithText matches any view in the window whose text contains the label, ignoring
     * case. Callers take the first match.
     */
    private static ArrayList<View> views(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Taps the row around a label, for rows that take the click themselves. */
    private static void tapRow(Activity activity, String label) {
        ((View) views(activity, label).get(0).getParent()).performClick();
        // Runs what the click posted, such as a dialog, before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the centre pixel of the image's bitmap. It returns 0 while no BitmapDrawable is set,
     * which never equals the opaque colours the tests wait for.
     */
    private static int pixel(View imageView) {
        Drawable drawable = ((ImageView) imageView).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int width(View imageView) {
        Drawable drawable = ((ImageView) imageView).getDrawable();
        // -1 stands for no bitmap yet, so a wait for a real width keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** Answers the camera or crop screen the activity started: a square image into its EXTRA_OUTPUT. */
    private static void answerWithImage(Activity activity, String action, int size, int color) throws Exception {
        // A solid fill means the centre pixel later tells which answer became the avatar, whatever
        // cropping or scaling happens.
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the colour read back matches the one erased in.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        answerWith(activity, action, png.toByteArray());
    }

    /** Answers the camera or crop screen the activity started: these bytes into its EXTRA_OUTPUT. */
    private static void answerWith(Activity activity, String action, byte[] bytes) throws Exception {
        // Takes the next unanswered start-for-result and checks its action, so answers must come
        // in the order the app asked for them.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes go under photo/ in the external cache, or the internal cache when there is
        // none, named by the last path segment of the EXTRA_OUTPUT URI.
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        try (OutputStream out = new FileOutputStream(new File(cache, "photo/" + output.getLastPathSegment()))) {
            out.write(bytes);
        }
        // A null data intent is passed, since the result lives in the file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
