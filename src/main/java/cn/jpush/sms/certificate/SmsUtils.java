/*
 * Stateless helpers for the SMS client, plus one static debug switch. Keys come from one shared
 * SecureRandom, and the key parser relies on the platform's RSA KeyFactory. All preference reads
 * and writes go to a single private SharedPreferences file. Every log line carries one tag, and
 * debug lines are dropped unless debug is true.
 */
package cn.jpush.sms.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import cn.jpush.sms.http.SmsCodeInfo;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * The SDK's own helpers: random keys, the RSA public key, the preferences file "cn.jpush.android.sms" and logging.
 */
public final class SmsUtils
{
  private static final String TAG = "SMSSDK";
  private static final String PREFS = "cn.jpush.android.sms";
  private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  /**
   * A single instance serves all calls; SecureRandom may be shared across threads.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /** Set by SMSSDK.setDebugMode(boolean); logDebug(String) logs only when true. */
  public static boolean debug = false;

  /** A random key of len ASCII letters and digits. */
  public static String randomKey(int len)
  {
    StringBuilder builder = new StringBuilder(len);
    // Each character is drawn uniformly from the 62 in CHARS; len 0 gives "", and a negative len
    // makes the StringBuilder constructor throw NegativeArraySizeException.
    for (int i = 0; i < len; i++) {
      builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
    }
    return builder.toString();
  }

  /** An RSA public key from its Base64 X.509 encoding; bad Base64 throws IllegalArgumentException. */
  public static RSAPublicKey publicKey(String base64) throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(base64, Base64.NO_WRAP));
    // The cast holds because an RSA KeyFactory yields RSA keys; bytes that are not a valid X.509
    // key throw InvalidKeySpecException.
    return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
  }

  /** The stored value of the type of def (String, Long), or def when absent. */
  public static Object getPreference(Context context, String key, Object def)
  {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // A Long default selects getLong. Anything else, null included, goes to getString, and the
    // cast throws ClassCastException for other types. A stored value of the other type also makes
    // SharedPreferences throw ClassCastException.
    if (def instanceof Long) {
      return prefs.getLong(key, (Long) def);
    }
    return prefs.getString(key, (String) def);
  }

  public static void putPreference(Context context, String key, String value)
  {
    // With a null context the write is skipped and no error is raised.
    if (context != null) {
      EditorCompat.apply(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value));
    }
  }

  public static void putPreference(Context context, String key, long value)
  {
    if (context != null) {
      EditorCompat.apply(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value));
    }
  }

  public static void logDebug(String message)
  {
    if (debug) {
      Log.d(TAG, message);
    }
  }

  public static void logError(String message)
  {
    // Errors are logged whatever the debug flag says.
    Log.e(TAG, message);
  }

  /** Logs a finished request (debug only); null is ignored. */
  public static void logResult(SmsCodeInfo info)
  {
    if (info != null) {
      // Goes through logDebug, so nothing is printed unless debug is true.
      logDebug("phone:" + info.getPhone() + ", code:" + info.getCode() + ", message:" + info.getMessage() + ", uuid:" + info.getUuid());
    }
  }
}
