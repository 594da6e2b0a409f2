/*
 * Loads one asset fully into memory and returns it as a string, catching read errors.
 */
package com.quaretec.gtjewel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file from the assets.
 */
public class GetJsonDataUtil {

    /**
     * The whole asset as UTF-8 text; "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            byte[] buffer = new byte[8192];
            int len;
            // All bytes are collected first and decoded once at the end, so a UTF-8 character
            // split across two 8 KB reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored, since the text has already been read or the
                    // error already handled.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
