/*
 * Static helpers that build strings and StringBuilders, log through android.util.Log, make a
 * two-entry raw HashMap and set up Retrofit. retrofitBuilder passes its base URL through
 * serverUrl, so a gtjewel.server system property redirects every service built from that builder.
 * createService finishes any builder by adding the RxJava2 call adapter, then builds it and
 * creates the interface proxy. None of the helpers keep state.
 */
package app.text;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class TextHelper {
    /**
     * The RxJava2 adapter is added to the caller's own builder, so the builder is changed as well
     * as used. Service methods may then return RxJava2 types.
     */
    public static <T> T createService(Retrofit.Builder builder, Class<T> clz) {
        Retrofit client = builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return client.create(clz);
    }

    public static String concat(String text, int value) {
        return text + value;
    }

    public static String concat(String text, long value) {
        return text + value;
    }

    public static StringBuilder newBuilder(String text, int value, String suffix) {
        return new StringBuilder().append(text).append(value).append(suffix);
    }

    public static StringBuilder newBuilder(String text, int value, String middle, int value2, String suffix) {
        return new StringBuilder().append(text).append(value).append(middle).append(value2).append(suffix);
    }

    public static StringBuilder newBuilder(String text, String suffix) {
        return new StringBuilder().append(text).append(suffix);
    }

    /**
     * If k2 equals k1, the second put replaces the first value and the map holds one entry.
     */
    public static HashMap mapOf(String k1, String v1, String k2, String v2) {
        HashMap result = new HashMap();
        result.put(k1, v1);
        result.put(k2, v2);
        return result;
    }

    public static Retrofit.Builder retrofitBuilder(String baseUrl) {
        return new Retrofit.Builder().baseUrl(serverUrl(baseUrl));
    }

    /** The URL with its scheme://host replaced by the gtjewel.server setting when that is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("gtjewel.server");
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    public static void logDebug(String text, String suffix, String tag) {
        Log.d(tag, text + suffix);
    }

    /**
     * The whole builder is logged after the append, not just the new value, so repeated calls log
     * a growing text.
     */
    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void append(StringBuilder builder, String text, char separator, String suffix) {
        builder.append(text);
        builder.append(separator);
        builder.append(suffix);
    }

    public static void append(StringBuilder builder, String entry, String content) {
        builder.append(entry);
        builder.append(content);
    }

    public static String concat(String text, String suffix) {
        return text + suffix;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void appendAndLog(StringBuilder builder, String value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    /**
     * Only the third argument decides the result, which is true for null or "".
     */
    public static boolean isEmptyValue(String s, String s1, String phone) {
        return TextUtils.isEmpty(phone);
    }

    public static String concat(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }

    public static String appendToString(StringBuilder builder, String text, String suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }
}
