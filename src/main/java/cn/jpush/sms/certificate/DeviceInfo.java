/*
 * Gathers identifiers of the running app and the device into one shared object and turns them into
 * a JSON object. getInstance hands out the lazily created object. init fills its fields from the
 * Context, and a later call returns at once because mIsInitialized is set only at the end of a
 * full run. toJson reads the same fields, so string fields init has not set are left out, while
 * width, height and versionCode are written even when they are still 0.
 */
package cn.jpush.sms.certificate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo
{
  /**
   * Created on the first getInstance call; after that every caller shares this object and its
   * fields.
   */
  public static DeviceInfo instance = null;
  /**
   * Set only as the last step of init, so an exception thrown earlier in init leaves it false and
   * the next init call starts again from the top.
   */
  public transient boolean mIsInitialized = false;
  public String appName;
  public String packageName;
  public String appKey;
  /**
   * Lower-case hex MD5 of the app's first signing certificate: 32 characters, or empty when
   * hashing failed, and null when no signature was found.
   */
  public String signature;
  /**
   * Android release and API level joined by a comma; release 13 on API 33 gives "13,33".
   */
  public String sdkVersion;
  public String model;
  public String baseband;
  public String device;
  public String channel;
  /**
   * Screen size in pixels from the display metrics; 0 until init reads them.
   */
  public int width;
  public int height;
  public String androidId;
  public String imei;
  public String macAddress;
  public String netType;
  public int versionCode;
  public String versionName;
  public String uuid;
  
  public static DeviceInfo getInstance()
  {
    if (instance == null) {
      instance = new DeviceInfo();
    }
    return instance;
  }
  
  public final String getAppKey()
  {
    return this.appKey;
  }
  
  public final void init(Context context)
  {
    if (this.mIsInitialized) {
      return;
    }
    // The UUID kept in private preferences gives the same value across launches; a missing or
    // empty stored value is the only case that makes a new one.
    this.uuid = context.getSharedPreferences("cn.jpush.android.sms", Context.MODE_PRIVATE).getString("SMS_UUID", "");
    if (TextUtils.isEmpty(this.uuid))
    {
      this.uuid = UUID.randomUUID().toString();
      SmsUtils.putPreference(context, "SMS_UUID", this.uuid);
    }
    String signatureChars = null;
    ApplicationInfo applicationInfo;
    try
    {
      applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("DeviceInfo", "Unexpected: failed to get current application info", e);
      applicationInfo = null;
    }
    if (applicationInfo != null) {
      // When the application info lookup failed, appName stays null and toJson omits it.
      this.appName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      this.versionCode = packageInfo.versionCode;
      this.versionName = packageInfo.versionName;
      // Long names are cut to their first 30 characters. A null versionName makes length() throw,
      // and the catch below logs it, keeping the versionCode already stored.
      if (this.versionName.length() > 30) {
        this.versionName = this.versionName.substring(0, 30);
      }
    }
    catch (Exception e)
    {
      Log.d("DeviceInfo", "NO versionCode or versionName defined in manifest.");
    }
    ApplicationInfo metaInfo = null;
    try
    {
      // Without GET_META_DATA, metaData is not filled.
      metaInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (metaInfo == null) {
        Log.d("DeviceInfo", "metadata: Can not get metaData from ApplicationInfo");
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.w("DeviceInfo", "Unexpected: failed to get current application info", e);
    }
    if (metaInfo != null)
    {
      Bundle metaData = metaInfo.metaData;
      if (metaData != null)
      {
        // Only a 24-character key is lower-cased and followed by channel parsing. A key of any
        // other length stays in appKey unchanged and is still written by toJson.
        this.appKey = metaData.getString("JPUSH_APPKEY");
        if (TextUtils.isEmpty(this.appKey))
        {
          Log.e("DeviceInfo", "metadata: JPush appKey - not defined in manifest");
        }
        else if (this.appKey.length() == 24)
        {
          this.appKey = this.appKey.toLowerCase(Locale.getDefault());
          String rawChannel = metaData.getString("JPUSH_CHANNEL");
          if (TextUtils.isEmpty(rawChannel)) {
            this.channel = "";
          } else {
            // Each run of characters other than ASCII letters, digits, underscore, #, $, @, hyphen
            // and the CJK range 一 to 龥 is removed, so "main channel!" becomes "mainchannel".
            this.channel = Pattern.compile("[^\\w#$@\\-一-龥]+").matcher(rawChannel).replaceAll("");
          }
          if (TextUtils.isEmpty(this.channel)) {
            Log.d("DeviceInfo", "metadata: channel - not defined in manifest");
          } else {
            Log.d("DeviceInfo", "metadata: channel - " + this.channel);
          }
        }
        else
        {
          Log.e("DeviceInfo", "Invalid appKey : " + this.appKey + ", Please get your Appkey from JPush web console!");
        }
      }
      else
      {
        Log.d("DeviceInfo", "NO meta data defined in manifest.");
      }
    }
    String deviceId;
    try
    {
      // Without the phone-state permission, or when the lookup throws, imei ends up as the empty
      // string.
      if (NetworkUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
        deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
      } else {
        deviceId = "";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      deviceId = "";
    }
    this.imei = deviceId;
    String mac = "";
    try
    {
      // Reads the first line of the wlan0 address file through a shell command; an empty line or
      // any exception leaves macAddress empty.
      Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
      InputStreamReader reader = new InputStreamReader(process.getInputStream());
      String line = new LineNumberReader(reader).readLine();
      if (!TextUtils.isEmpty(line))
      {
        mac = line.trim();
        Log.d("AndroidUtil", "android mac address:" + mac);
      }
      else
      {
        mac = "";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.macAddress = mac;
    // Only the first signature of this app's own package is used.
    for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES))
    {
      if (info.packageName.equals(context.getPackageName()))
      {
        signatureChars = info.signatures[0].toCharsString();
        break;
      }
    }
    // If the package was not found in the installed list, signature stays null and hashing is
    // skipped.
    if (!TextUtils.isEmpty(signatureChars))
    {
      String digestHex;
      try
      {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        char[] chars = signatureChars.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int index = 0; index < chars.length; index++) {
          // The cast keeps only the low 8 bits of each char. The hex digits from toCharsString are
          // ASCII, so they pass through unchanged.
          bytes[index] = (byte) chars[index];
        }
        byte[] digest = md5.digest(bytes);
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < digest.length; index++)
        {
          int value = digest[index] & 0xFF;
          // Pads values below 16 so each byte gives two hex characters: 0x0a becomes "0a", not
          // "a".
          if (value < 16) {
            buffer.append("0");
          }
          buffer.append(Integer.toHexString(value));
        }
        digestHex = buffer.toString();
      }
      catch (Exception e)
      {
        Log.d("AndroidUtil", "Get MD5 error");
        digestHex = "";
      }
      this.signature = digestHex;
    }
    this.packageName = context.getPackageName();
    // sdkVersion, model, baseband and device are read from the running platform, so they are
    // filled even when the manifest lookups above failed.
    this.sdkVersion = (Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT);
    this.model = Build.MODEL;
    // This default is used when reflection fails, and it is also the fallback passed to the get
    // call for an unset property.
    String basebandVersion = "baseband";
    try
    {
      // The class is not part of the public SDK, so it is reached by reflection. get is static, so
      // the receiver passed to invoke is ignored.
      Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
      basebandVersion = (String) systemProperties.getMethod("get", String.class, String.class)
          .invoke(systemProperties, "gsm.version.baseband", "baseband");
    }
    catch (IllegalArgumentException e)
    {
      // An IllegalArgumentException escapes init and leaves mIsInitialized false; every other
      // failure keeps the default value.
      throw e;
    }
    catch (Exception e)
    {
      // keeps the default value
    }
    this.baseband = basebandVersion;
    this.device = Build.DEVICE;
    try
    {
      this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
    catch (Exception e)
    {
      // falls back to an empty id below
    }
    // A null from Settings and a thrown exception both end as the empty string.
    if (TextUtils.isEmpty(this.androidId)) {
      this.androidId = "";
    }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // If no metrics are returned, width and height keep their previous values, which is 0 on a
    // first run.
    if (displayMetrics != null)
    {
      this.width = displayMetrics.widthPixels;
      this.height = displayMetrics.heightPixels;
    }
    this.mIsInitialized = true;
  }
  
  /**
   * Adds each string field under its own key only when it is non-empty. A JSONException stops the
   * filling, and the object built so far is returned.
   */
  public final JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      if (!TextUtils.isEmpty(this.appName)) {
        json.put("appname", this.appName);
      }
      if (!TextUtils.isEmpty(this.packageName)) {
        json.put("pkgname", this.packageName);
      }
      if (!TextUtils.isEmpty(this.appKey)) {
        json.put("appkey", this.appKey);
      }
      if (!TextUtils.isEmpty(this.signature)) {
        json.put("signature", this.signature);
      }
      if (!TextUtils.isEmpty(this.sdkVersion)) {
        json.put("sdkversion", this.sdkVersion);
      }
      if (!TextUtils.isEmpty(this.model)) {
        json.put("model", this.model);
      }
      if (!TextUtils.isEmpty(this.baseband)) {
        json.put("baseband", this.baseband);
      }
      if (!TextUtils.isEmpty(this.device)) {
        json.put("device", this.device);
      }
      if (!TextUtils.isEmpty(this.channel)) {
        json.put("channel", this.channel);
      }
      if (!TextUtils.isEmpty(this.androidId)) {
        json.put("android_id", this.androidId);
      }
      if (!TextUtils.isEmpty(this.imei)) {
        json.put("imei", this.imei);
      }
      if (!TextUtils.isEmpty(this.macAddress)) {
        json.put("mac_address", this.macAddress);
      }
      if (!TextUtils.isEmpty(this.netType)) {
        json.put("netType", this.netType);
      }
      if (!TextUtils.isEmpty(this.versionName)) {
        json.put("versionName", this.versionName);
      }
      if (!TextUtils.isEmpty(this.uuid)) {
        json.put("uuid", this.uuid);
      }
      // The int fields are put without a check, so an instance that has not been initialized
      // reports 0 for each.
      json.put("width", this.width);
      json.put("height", this.height);
      json.put("versionCode", this.versionCode);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
}
