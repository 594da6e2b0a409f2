/*
 * Runs the account screens end to end under Robolectric, each test against its own StubServer from
 * AppTestBase. It covers splash routing, login, the three sign-up steps, password reset and
 * change, the home menu's user data, the login answers for each account state, and the form
 * checks. Each test types into fields, taps labelled views and waits for a toast or a started
 * intent, then follows that intent to build the next screen, so screens chain as on a device.
 * Server-side state comes from the seeded trader (user id "1", password "123456"), the server's
 * SMS log and direct api calls.
 */
package com.quaretec.gtjewel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.quaretec.gtjewel.activity.DiamondActivity;
import com.quaretec.gtjewel.activity.LoginActivity;
import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.activity.MemberActivity;
import com.quaretec.gtjewel.activity.MemberSettingActivity;
import com.quaretec.gtjewel.activity.PwdEditActivity;
import com.quaretec.gtjewel.activity.PwdResetActivity;
import com.quaretec.gtjewel.activity.RegisterAccountActivity;
import com.quaretec.gtjewel.activity.RegisterPhoneActivity;
import com.quaretec.gtjewel.activity.RegisterPolicyActivity;
import com.quaretec.gtjewel.activity.RegisterSubmitActivity;
import com.quaretec.gtjewel.activity.RingActivity;
import com.quaretec.gtjewel.activity.SpreadActivity;
import com.quaretec.gtjewel.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from where the program reaches its screen. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void splashSendsANewUserToLoginAndALoggedInOneHome() throws Exception {
        // With no stored session, the first splash goes to the login screen.
        assertEquals(LoginActivity.class.getName(), afterSplash(start(WelcomeActivity.class)).getComponent().getClassName());
        // loginAsTrader leaves the trader's session stored in the loginToken preferences, which
        // the logIn test checks.
        App app = (App) loginAsTrader().getApplication();
        app.setUserId(""); // the next start of the app: only the stored session is left
        app.setUserToken("");
        // The splash finds the stored session, checks it with the server and goes home, putting
        // user id "1" and a non-empty token back into App.
        Intent next = afterSplash(start(WelcomeActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", app.getLoginUserId());
        assertFalse(app.getUserToken().isEmpty());
        // paused and resumed while the check is out: one check, so one screen started
        ActivityController<WelcomeActivity> resumed = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume();
        // afterSplash takes the first started screen off the queue, so any screen still queued
        // after the loop must come from a second check.
        afterSplash(resumed.get());
        // Requests run on real threads, so the loop spends two seconds of wall time as well as
        // looper time before checking that nothing more was started.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(shadowOf(resumed.get()).getNextStartedActivity());
        // With the server stopped, the session check fails and the splash shows the server-error
        // toast.
        server.stop();
        start(WelcomeActivity.class);
        waitForToast("服务器开小差了，请稍后重试！");
    }

    @Test
    public void logIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, "登 录");
        // The empty-field checks need no server, so the toast is read right after the tap instead
        // of waited for. The name is checked before the password.
        assertEquals("请输入用户名或者手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_name, "13800000000");
        tap(login, "登 录");
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "123456");
        tap(login, "登 录");
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // A successful login stores user id "1" both in the loginToken preferences and in App.
        assertEquals("1", login.getSharedPreferences("loginToken", Context.MODE_PRIVATE).getString("userId", ""));
        assertEquals("1", ((App) login.getApplication()).getLoginUserId());
        // Each waitForStart takes the next started intent off the queue, so each assertion sees
        // only the start caused by its own tap.
        tap(login, "注册");
        assertEquals(RegisterPhoneActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        tap(login, "忘记密码");
        assertEquals(PwdResetActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void signUpStep1ChecksThePhoneBySms() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, "注册");
        RegisterPhoneActivity phone = follow(waitForStart(login));
        click(phone, R.id.txt_register_policy);
        RegisterPolicyActivity policy = follow(waitForStart(phone));
        // The policy link opens its page in a WebView on the policy screen.
        assertEquals("http://shop.example/policy.html", shadowOf(policy.webView).getLastLoadedUrl());
        // 13800000000 is the trader's mobile (it logs in as user "1" in logIn), so the server
        // refuses to send a code to it.
        type(phone, R.id.etx_verify_phone, "13800000000");
        click(phone, R.id.etx_verify_send);
        waitForToast("手机号码已存在");
        type(phone, R.id.etx_verify_phone, "13900000001");
        click(phone, R.id.etx_verify_send);
        waitForToast("发送成功，请注意查收");
        TextView send = phone.findViewById(R.id.etx_verify_send);
        // After a send, the button shows a countdown label and stops taking clicks.
        assertTrue(send.getText().toString().startsWith("重新获取 "));
        assertFalse(send.isClickable());
        String code = server.sms().lastCode();
        // A wrong code is derived from the right one by adding 1 modulo 1,000,000 and padding to
        // six digits, so it always differs and keeps its form. For example, "999999" becomes
        // "000000" and "004711" becomes "004712".
        type(phone, R.id.etx_verify_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        // The policy box is ticked so the check gets as far as the code.
        click(phone, R.id.chb_register_policy);
        click(phone, R.id.btn_register_phone);
        waitForToast("验证码错误，请重新输入");
        type(phone, R.id.etx_verify_code, code);
        click(phone, R.id.btn_register_phone);
        Intent next = waitForStart(phone);
        assertEquals(RegisterAccountActivity.class.getName(), next.getComponent().getClassName());
        // The verified mobile travels to the account step in the userMobile extra.
        assertEquals("13900000001", next.getStringExtra("userMobile"));
    }

    @Test
    public void signUpStep2CreatesTheAccount() throws Exception {
        // verifyPhone goes through login, the phone step and a correct SMS code with a mobile that
        // is not yet registered.
        RegisterAccountActivity account = verifyPhone("13900000002");
        createAccount(account, "jinfu");
        waitForToast("注册成功");
        Intent next = waitForStart(account);
        assertEquals(RegisterSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The new account's id reaches the submit step in the userId extra.
        assertFalse(next.getStringExtra("userId").isEmpty());
    }

    @Test
    public void signUpStep3SubmitsTheCompanyForReview() throws Exception {
        RegisterAccountActivity account = verifyPhone("13900000003");
        createAccount(account, "jinfu");
        RegisterSubmitActivity submit = follow(waitForStart(account));
        type(submit, R.id.submit_company_name, "金福珠宝有限公司");
        type(submit, R.id.submit_brand_name, "金福");
        type(submit, R.id.submit_company_phone, "010-66660000");
        type(submit, R.id.submit_company_email, "jinfu@shop.example");
        type(submit, R.id.submit_company_contacts, "李四");
        type(submit, R.id.submit_company_mobile, "13900000003");
        type(submit, R.id.submit_company_address, "王府井大街 1 号");
        click(submit, R.id.submit_company_area);
        // Confirming the area dialog without picking anything fills the field with its preset
        // area.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("北京市 东城区", text(submit, R.id.submit_company_area));

        click(submit, R.id.submit_company_cert); // refused, the dialog leads to the app's permission page
        // Item 0 of the upload dialog is the camera choice, as the second attempt below shows with
        // ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric runs the permission request as an activity started for result. Answering it
        // with one DENIED per requested name feeds the activity's permission result.
        Intent ask = shadowOf(submit).getNextStartedActivityForResult().intent;
        int[] denied = new int[ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(submit).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(ask)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the follow-up dialog opens this package's details page in system settings.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent settings = waitForStart(submit);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + submit.getPackageName(), settings.getDataString());
        // Once the permissions are granted, the second attempt gets past the check and reaches the
        // camera.
        shadowOf(submit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The current drawable is kept so the wait below can tell when the uploaded picture
        // replaces it.
        Drawable icon = submit.certImage.getDrawable();
        click(submit, R.id.submit_company_cert);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must write to the EXTRA_OUTPUT Uri, so the test writes a 64x48 JPEG at
        // quality 90 where that Uri points. A first path segment starting with "external" maps to
        // the external cache root, anything else to the internal cache, in both cases under
        // "photo/".
        File root = photo.getPathSegments().get(0).startsWith("external") ? submit.getExternalCacheDir() : submit.getCacheDir();
        try (OutputStream out = new FileOutputStream(new File(root, "photo/" + photo.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the photo reaches the app only through that file.
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload and the decoding finish off the main thread. The test waits until certUrl
        // names an uploaded cert file and the image view shows a new bitmap.
        waitUntil("the certificate uploaded and shown", () -> submit.certUrl.contains("/files/cert_")
                && submit.certImage.getDrawable() instanceof BitmapDrawable && submit.certImage.getDrawable() != icon);

        tap(submit, "提 交");
        waitForToast("提交成功");
        // A successful submit returns to the login screen. Logging in with the new account then
        // reports that its details are still under review.
        LoginActivity login = follow(waitForStart(submit));
        type(login, R.id.login_name, "jinfu");
        type(login, R.id.login_password, "abc123");
        tap(login, "登 录");
        waitForToast("资料审核中");
    }

    @Test
    public void resetAForgottenPasswordBySms() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, "忘记密码");
        PwdResetActivity reset = follow(waitForStart(login));
        type(reset, R.id.etx_verify_phone, "13900000009");
        click(reset, R.id.etx_verify_send);
        // Sending a code to an unregistered mobile is refused.
        waitForToast("手机号码不存在");
        type(reset, R.id.etx_verify_phone, "13800000000");
        click(reset, R.id.etx_verify_send);
        waitForToast("发送成功，请注意查收");
        type(reset, R.id.etx_verify_code, server.sms().lastCode());
        type(reset, R.id.etx_reset_pwd1, "654321");
        type(reset, R.id.etx_reset_pwd2, "654321");
        click(reset, R.id.btn_reset_pwd);
        waitForToast("修改成功，请重新登录");
        // Both the login and the reset screens close. The test builds the fresh login screen that
        // was started, and reaching home there with the new password proves the change.
        assertTrue(login.isFinishing() && reset.isFinishing());
        logInAgain(follow(waitForStart(reset)), "654321");
    }

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        MainActivity main = loginAsTrader();
        click(main, R.id.main_btn_member);
        // The path runs from home to member, then to settings, then to password change.
        MemberActivity member = follow(waitForStart(main));
        tap(member, "设置");
        MemberSettingActivity setting = follow(waitForStart(member));
        tap(setting, "修改密码");
        PwdEditActivity edit = follow(waitForStart(setting));
        type(edit, R.id.etx_old_pwd, "000000");
        type(edit, R.id.etx_edit_pwd1, "654321");
        type(edit, R.id.etx_edit_pwd2, "654321");
        click(edit, R.id.btn_edit_pwd);
        // The new password fields stay filled, so only the old password is retyped for the second
        // try.
        waitForToast("原密码错误，请重新输入");
        type(edit, R.id.etx_old_pwd, "123456");
        click(edit, R.id.btn_edit_pwd);
        waitForToast("修改成功，请重新登录");
        // Home and settings close so the user must log in again.
        assertTrue(main.isFinishing() && setting.isFinishing());
        logInAgain(follow(waitForStart(edit)), "654321");
    }

    @Test
    public void homeFillsTheUserDataAndOpensTheFourScreens() throws Exception {
        // a mark and a cart item that the trader left from another device
        String mark = api("v1/user/mark/add", "userId", "1", "ringId", "1001").getAsJsonObject("subject").get("id").getAsString();
        // The mark and the cart item are created through the server before login, so the home
        // screen can only learn them from the server.
        String cart = api("v1/user/cart/save", "userId", "1", "diamondId", "2001").getAsJsonObject("subject").get("id").getAsString();
        MainActivity main = loginAsTrader();
        App app = (App) main.getApplication();
        // The user data arrives after home shows. The brand name is waited for, and the other
        // fields are read right after, so they must be set by then as well.
        waitUntil("the user data", () -> "金泰珠宝".equals(app.getBrandName()));
        assertEquals("GT0001", app.getUserCode());
        // A delta of 0 demands exact equality of the rates.
        assertEquals(10.0, app.getRateDiamond(), 0);
        assertEquals(20.0, app.getRateRing(), 0);
        assertEquals(7.1, app.rateExchange, 0);
        assertEquals("张三", app.companyContacts);
        assertEquals(Collections.singletonList(cart), app.getCartIds());
        assertEquals(Collections.singletonList(mark), app.getMarkList());
        // The two arrays pair each home button with the screen it opens, by index.
        int[] buttons = {R.id.main_btn_ring, R.id.main_btn_diamond, R.id.main_btn_spread, R.id.main_btn_member};
        Class<?>[] screens = {RingActivity.class, DiamondActivity.class, SpreadActivity.class, MemberActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), waitForStart(main).getComponent().getClassName());
        }
        app.setUserId(""); // the home menu back without a user id (the app restarted on it) asks for nothing
        // Nothing is asserted here: starting home with an empty user id only has to not throw.
        start(MainActivity.class);
    }

    @Test
    public void loginAnswersEachAccountState() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each case holds the login flag the server reports for "trader", the password typed and
        // the toast expected.
        String[][] cases = {{"2", "123456", "请提交审核资料"}, {"3", "123456", "资料审核中"},
                {"4", "123456", "资料审核未通过，请重新提交"}, {"0", "badpwd", "密码错误"}};
        for (String[] c : cases) {
            // The same login screen is reused, and the server's flag for "trader" changes before
            // each attempt.
            server.backend().setLoginFlag("trader", c[0]);
            type(login, R.id.login_name, "trader");
            type(login, R.id.login_password, c[1]);
            tap(login, "登 录");
            waitForToast(c[2]);
            Intent next = shadowOf(login).getNextStartedActivity();
            // Flags "2" and "4" send the user to the submit step with id "1". The other cases must
            // start nothing, so they see null from the consumed queue.
            if (c[0].equals("2") || c[0].equals("4")) {
                assertEquals(RegisterSubmitActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("1", next.getStringExtra("userId"));
            } else {
                assertNull(next);
            }
        }
        // The password field still holds "badpwd" from the last case. An unknown name is answered
        // with account-not-found.
        type(login, R.id.login_name, "nobody");
        tap(login, "登 录");
        waitForToast("账户不存在");
    }

    @Test
    public void registerFieldChecks() throws Exception {
        RegisterPhoneActivity phone = start(RegisterPhoneActivity.class);
        // The phone step checks the mobile, then the code, then the policy agreement, each with an
        // immediate toast.
        String[][] phoneSteps = {{"", "", "请输入手机号码"}, {"13900000004", "", "请输入验证码"},
                {"13900000004", "123456", "请先查看并同意《用户协议及隐私声明》"}};
        for (String[] s : phoneSteps) {
            type(phone, R.id.etx_verify_phone, s[0]);
            type(phone, R.id.etx_verify_code, s[1]);
            click(phone, R.id.btn_register_phone);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        click(phone, R.id.chb_register_policy);
        // With everything filled and the policy ticked, a code that was never sent is refused.
        click(phone, R.id.btn_register_phone);
        waitForToast("请先获取验证码");

        RegisterAccountActivity account = start(RegisterAccountActivity.class,
                new Intent().putExtra("userMobile", "13900000004"));
        String[][] accountSteps = {{"", "", "", "请输入用户账号"}, {"jinfu", "", "", "请输入用户密码"},
                {"jinfu", "abc123", "", "请确认用户密码"}, {"jinfu", "abc123", "abc124", "两次输入密码不同"}};
        for (String[] s : accountSteps) {
            fillAccount(account, s[0], s[1], s[2]);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // "trader" already exists, so the server rejects the name.
        fillAccount(account, "trader", "abc123", "abc123");
        waitForToast("用户账号已存在");

        RegisterSubmitActivity submit = start(RegisterSubmitActivity.class, new Intent().putExtra("userId", "1"));
        // The fields array pairs with toasts by index. A 0 marks the area, which is filled through
        // its dialog instead of by typing. toasts has one more entry than fields (the certificate
        // upload), so the last pass only checks its toast. Example: i=6 opens the area dialog, and
        // i=8 fills nothing.
        int[] fields = {R.id.submit_company_name, R.id.submit_brand_name, R.id.submit_company_phone,
                R.id.submit_company_email, R.id.submit_company_contacts, R.id.submit_company_mobile, 0,
                R.id.submit_company_address};
        String[] toasts = {"请输入公司名称", "请输入品牌名称", "请输入公司电话", "请输入公司邮箱", "请输入联系姓名",
                "请输入联系电话", "请选择所在地区", "请输入公司地址详情", "请上传公司资料"};
        for (int i = 0; i < toasts.length; i++) {
            tap(submit, "提 交");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length && fields[i] != 0) {
                type(submit, fields[i], "x");
            } else if (i < fields.length) {
                click(submit, R.id.submit_company_area);
                clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            }
        }
    }

    /** Runs the splash's clock until it opens the next screen. */
    private static Intent afterSplash(Activity splash) {
        // The one-element array lets the lambda hand the intent out of waitUntil.
        Intent[] next = new Intent[1];
        waitUntil("the splash to move on", () -> {
            // Each poll moves the looper clock 100 ms, so the splash's delay runs out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    /** Login -> sign up -> phone and SMS code -> the account step. */
    private RegisterAccountActivity verifyPhone(String mobile) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, "注册");
        RegisterPhoneActivity phone = follow(waitForStart(login));
        type(phone, R.id.etx_verify_phone, mobile);
        click(phone, R.id.etx_verify_send);
        waitForToast("发送成功，请注意查收");
        type(phone, R.id.etx_verify_code, server.sms().lastCode());
        click(phone, R.id.chb_register_policy);
        click(phone, R.id.btn_register_phone);
        return follow(waitForStart(phone));
    }

    /**
     * Every created account gets the password "abc123", which the submit test later logs in with.
     */
    private static void createAccount(RegisterAccountActivity account, String name) {
        fillAccount(account, name, "abc123", "abc123");
    }

    /**
     * This only clicks; callers wait for the toast or the started screen themselves.
     */
    private static void fillAccount(RegisterAccountActivity account, String name, String pwd1, String pwd2) {
        type(account, R.id.register_login_name, name);
        type(account, R.id.register_login_password1, pwd1);
        type(account, R.id.register_login_password2, pwd2);
        click(account, R.id.btn_register_account);
    }

    /**
     * Reaching home with the given password proves the trader's password is now that one.
     */
    private static void logInAgain(LoginActivity login, String password) throws Exception {
        type(login, R.id.login_name, "trader");
        type(login, R.id.login_password, password);
        tap(login, "登 录");
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }
}
