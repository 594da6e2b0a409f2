/*
 * Shows a title and image link received from SpreadActivity and shares the image to WeChat, either
 * to a chat or to the timeline. onCreate reads the "title" and "url" extras, puts the title in an
 * editable field and copies it to the clipboard. It then points the shared WeChatShareUtil
 * instance at this activity with a newly registered API. Each share button downloads and decodes
 * the image on a new thread, passes the bitmap to shareImage, and closes the activity when that
 * reports success. Toasts and the network error are posted back to the UI thread.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.WeChatShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class SpreadShareActivity extends BaseActivity {

    public static final String TAG = SpreadShareActivity.class.getSimpleName();

    private WeChatShareUtil weChatShareUtil;
    private EditText titleEdit;

    private String title;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_share);

        ActivityCollectorUtil.addActivity(this);

        appContext = this;

        Window mWindow = this.getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();

        // Sizes the window to the full display in pixels.
        mLayoutParams.height = this.getResources().getDisplayMetrics().heightPixels;
        mLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels;

        mWindow.setAttributes(mLayoutParams);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        TextHelper.appendAndLog(TextHelper.newBuilder("spreadTitle = "), title, TAG);
        Log.d(TAG, TextHelper.newBuilder("spreadUrl = ").append(url).toString());

        titleEdit = (EditText) findViewById(R.id.spread_share_text);
        titleEdit.setText(title);

        // The title is copied as received, so later edits in titleEdit are not copied.
        copyToClipboard(appContext, title);

        // Reuse the shared WeChat helper and register its API again for this activity
        if (WeChatShareUtil.instance == null) {
            WeChatShareUtil.instance = new WeChatShareUtil();
        }
        IWXAPI oldApi = WeChatShareUtil.instance.api;
        if (oldApi != null) {
            // Unregisters any API left by an earlier activity before this activity's context
            // replaces it.
            oldApi.unregisterApp();
        }
        WeChatShareUtil shareUtil = WeChatShareUtil.instance;
        shareUtil.context = this;
        shareUtil.api = WXAPIFactory.createWXAPI(shareUtil.context, "YOUR_WECHAT_APP_ID", true);
        shareUtil.api.registerApp("YOUR_WECHAT_APP_ID");
        // This activity keeps its own reference to the single shared helper, whose context is now
        // this activity.
        weChatShareUtil = WeChatShareUtil.instance;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityCollectorUtil.activities.remove(this);

    }

    public void shareClose(View view) {
        finish();
    }

    private void showToast(final String message) {
        // Toasts must be shown on the UI thread
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SpreadShareActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void shareFriends(View view) {

        // The download runs on a new thread because Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    InputStream stream = new URL(url).openStream();
                    Bitmap wxBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    // WXSceneSession targets a chat. A false result is shown as WeChat not being
                    // detected, and a true one closes this screen.
                    boolean shared = weChatShareUtil.shareImage(wxBitmap, SendMessageToWX.Req.WXSceneSession);

                    if (!shared) {

                        showToast("没有检测到微信");

                    } else {

                        finish();

                    }

                } catch (Exception e) {

                    // Download, decode and share failures are printed and shown as the network
                    // error, on the UI thread.
                    e.printStackTrace();
                    runOnUiThread(SpreadShareActivity.this::showNetworkError);

                }

            }

        }).start();

    }

    public void shareTimeline(View view) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    boolean shared;

                    // When the installed WeChat cannot share to the timeline, a toast is shown and
                    // shared is set true, so the screen closes without downloading.
                    if (weChatShareUtil.isTimelineSupported()) {

                        InputStream stream = new URL(url).openStream();
                        Bitmap wxBitmap = BitmapFactory.decodeStream(stream);
                        stream.close();

                        shared = weChatShareUtil.shareImage(wxBitmap, SendMessageToWX.Req.WXSceneTimeline);

                    } else {

                        showToast("手机上微信版本不支持分享到朋友圈");
                        shared = true;

                    }

                    if (!shared) {

                        showToast("没有检测到微信");

                    } else {

                        finish();

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // Failures are printed and shown as the network error on the UI thread, as in
                    // shareFriends.
                    runOnUiThread(SpreadShareActivity.this::showNetworkError);

                }

            }

        }).start();

    }

}
