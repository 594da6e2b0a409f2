package app.text;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class TextHelper {
    public static <T> T createService(Retrofit.Builder builder, Class<T> clz) {
        Retrofit client = builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return client.create(clz);
    }

    public static String concat(String s, int i) {
        String host = s + i;
        return host;
    }

    public static String concat(String language, long l) {
        String host = language + l;
        return host;
    }

    public static StringBuilder newBuilder(String tag, int i, String base) {
        StringBuilder builder = new StringBuilder();
        return builder.append(tag).append(i).append(base);
    }

    public static StringBuilder newBuilder(String tag, int i, String base, int base2, String base3) {
        StringBuilder builder = new StringBuilder();
        return builder.append(tag).append(i).append(base).append(base2).append(base3);
    }

    public static StringBuilder newBuilder(String index, String maxIndex) {
        StringBuilder builder = new StringBuilder();
        return builder.append(index).append(maxIndex);
    }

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

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void append(StringBuilder builder, String s, char c, String s1) {
        builder.append(s);
        builder.append(c);
        builder.append(s1);
    }

    public static void append(StringBuilder builder, String entry, String content) {
        builder.append(entry);
        builder.append(content);
        builder.toString();
    }

    public static String concat(String text, String v) {
        text += v;
        return text;
    }

    public static StringBuilder newBuilder(String host) {
        StringBuilder sb = new StringBuilder();
        return sb.append(host);
    }

    public static void appendAndLog(StringBuilder sb, String s1, String tag) {
        sb.append(s1);
        Log.d(tag, sb.toString());
    }

    public static boolean isEmptyValue(String s, String s1, String phone) {
        String pnum = s + s1;
        return TextUtils.isEmpty(phone);
    }

    public static String concat(String temp, String str, String v) {
        temp += str + v;
        return temp;
    }

    public static String appendToString(StringBuilder builder, String baseUrl, String domain) {
        builder.append(baseUrl);
        builder.append(domain);
        return builder.toString();
    }
}
