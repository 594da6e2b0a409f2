/*
 * Two lookups through the Android framework, each turning a missing value into "" so that callers
 * never get null.
 */
package com.quaretec.gtjewel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Device and package facts sent to the server or shown on the about screen.
 */
public class DeviceUtils {

    /**
     * The device's ANDROID_ID; "" on a device without one.
     */
    public static String getDeviceId(Context context) {
        // Read from Settings.Secure, which needs no permission.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * versionName from the package manager; "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; versionName itself is null when the manifest
            // sets none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
