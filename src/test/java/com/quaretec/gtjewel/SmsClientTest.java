/*
 * Drives SMSSDK's code request and code check the way the sign-up and reset screens do, and
 * asserts the number each one hands its listener. requestCode and checkCode register listeners
 * that append either the failure code or 2000 on success to the shared results list. next then
 * waits through waitUntil until that list grows and returns the new entry. initSdk runs before
 * every test, so each test starts with the SDK bound to the Robolectric application and a
 * 60-second repeat interval.
 */
package com.quaretec.gtjewel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import static org.junit.Assert.assertEquals;

/** The SMS client's rules as the sign-up and reset screens use it through SMSSDK. */
public class SmsClientTest extends AppTestBase {
    /**
     * Both listeners append here, and nothing in this class removes entries. Because of that, next
     * can find each answer by its index, which is the list size when it starts waiting.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void initSdk() {
        SMSSDK.getInstance().initSdk(RuntimeEnvironment.getApplication());
        // The interval is 60000 ms, so a second request for the same phone inside one test falls
        // within it and is refused.
        SMSSDK.getInstance().setIntervalTime(60000L);
    }

    @Test
    public void codeRequestRefusesABadPhoneAndARepeatWithinTheInterval() {
        // A seven-digit number is refused with 3002. The second line sends a valid eleven-digit
        // number, which succeeds and is recorded as 2000.
        assertEquals(3002, requestCode("1380000"));
        assertEquals(2000, requestCode("13900000001"));
        // Sending the same number again inside the 60-second interval gets 2996.
        assertEquals(2996, requestCode("13900000001"));
    }

    @Test
    public void failedCodeRequestFailsTheCheck() {
        // Port 1 on loopback normally has no listener, so the request fails with 2998. Since no
        // code was ever delivered for that phone, the check that follows fails with 2993.
        System.setProperty("gtjewel.server", "http://127.0.0.1:1");
        assertEquals(2998, requestCode("13900000002"));
        assertEquals(2993, checkCode("13900000002", "123456"));
    }

    @Test
    public void aSuccessOtherThan200ComesBackAsItsStatus() throws Exception {
        // Port 0 lets the system choose a free loopback port; getAddress reads it back to build
        // the server property.
        HttpServer noContent = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noContent.createContext("/", exchange -> {
            // 204 with length -1 sends a success status with no body. The test expects that status
            // to come back through getCodeFail as 204 itself, not as the 2000 recorded for
            // success.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noContent.start();
        System.setProperty("gtjewel.server", "http://127.0.0.1:" + noContent.getAddress().getPort());
        try {
            assertEquals(204, requestCode("13900000003"));
        } finally {
            // The stop is in finally, so the port is released even when the assertion fails.
            noContent.stop(0);
        }
    }

    private int requestCode(String phone) {
        SMSSDK.getInstance().getSmsCodeAsyn(phone, "1", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                results.add(2000);
            }

            @Override
            public void getCodeFail(int code, String message) {
                results.add(code);
            }
        });
        return next();
    }

    private int checkCode(String phone, String code) {
        SMSSDK.getInstance().checkSmsCodeAsyn(phone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String message) {
                results.add(2000);
            }

            @Override
            public void checkCodeFail(int code, String message) {
                results.add(code);
            }
        });
        return next();
    }

    /** The result handed to the listener on the main thread. */
    private int next() {
        // n is the index the coming answer will take. The wait ends once the list has grown past
        // it, and that entry is what gets returned.
        int n = results.size();
        waitUntil("the SMS client's answer", () -> results.size() > n);
        return results.get(n);
    }
}
