/*
 * Builds a WeChat share request from a bitmap and sends it through the api field. The full image
 * becomes the media object, and a 150 by 150 JPEG becomes the thumbnail. Both public fields must
 * be set first; a null api throws NullPointerException.
 */
package com.quaretec.gtjewel.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Shares an image to WeChat. The screen that shares sets context and api (registered with the
 * app id) on the shared instance.
 */
public class WeChatShareUtil {

    /**
     * A plain static field; nothing in this class creates or assigns the instance.
     */
    public static WeChatShareUtil instance;

    public IWXAPI api;
    public Context context;

    private static final int THUMB_SIZE = 150;

    /**
     * scene WXSceneSession sends to a friend, WXSceneTimeline to Moments. Answers false when WeChat does not take the
     * request, e.g. when it is not installed.
     */
    public boolean shareImage(Bitmap bmp, int scene) {
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Scaled to a fixed square, so a non-square image is stretched in the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp);
        // createScaledBitmap may return the source itself when its size already matches. Recycling
        // it then would break bmp, which the image object still holds.
        if (thumbBmp != bmp) {
            thumbBmp.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction id tells this request apart from others sent by the app.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene value other than WXSceneTimeline is sent as WXSceneSession.
        req.scene = scene == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean isTimelineSupported() {
        // Compares the API level WeChat reports with the first level that can post to Moments.
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality 80 of 100 keeps the thumbnail data small.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        return output.toByteArray();
    }
}
