/*
 * Requests an SMS or voice code. getCodeInfo builds a JSON request, encrypts it with a random AES
 * key that is itself RSA-encrypted, records the send time and calls requestWithUrl. requestWithUrl
 * posts the request, may retry once on a fallback host and fills an SmsCodeInfo. dispatchResult
 * then caches the returned uuid, or the "uuiderr" marker on failure, and calls the listener.
 * SmsCheckTask later puts that cached uuid into the check URL.
 */
package cn.jpush.sms.action;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import cn.jpush.sms.certificate.DeviceInfo;
import cn.jpush.sms.certificate.HttpClient;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.SmsUtils;
import cn.jpush.sms.http.HttpRequest;
import cn.jpush.sms.http.HttpResponse;
import cn.jpush.sms.http.SmsCodeInfo;
import cn.jpush.sms.listener.SmscodeListener;

import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsCodeTask extends AsyncTask
{
  public SmscodeListener listener;
  public String phone;
  public int type = 0;
  public String tempId = null;
  public int language = 0;

  public SmsCodeTask(String phone, String tempId, int type, int  language, SmscodeListener listener)
  {
    this.listener = listener;
    this.phone = phone;
    this.tempId = tempId;
    this.type = type;
    this.language = language;
  }

  /**
   * This method never throws. NoSuchAlgorithmException becomes 2994, and any other exception,
   * including one escaping requestWithUrl, becomes 2999.
   */
  public static SmsCodeInfo getCodeInfo(final String phone, final String tempId, final int type, final int language) {
    SmsUtils.logDebug("getSmsCodeInfo phone:" + phone + ",temp_id:" + tempId + ",type:" + type + ",language:" + language);
    final SmsCodeInfo smsCodeInfo = new SmsCodeInfo();
    smsCodeInfo.setPhone(phone);
    smsCodeInfo.setType(type);
    try {
      // random AES key, sent RSA-encrypted alongside the AES-encrypted payload
      String randomKey = SmsUtils.randomKey(16);

      RSAPublicKey publicKey = SmsUtils.publicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCceeH8W34acRazDFnTbEhSEJj9GwyiwqDgDd3PKJIXmjzAWx+r+W/2Nl+jyw6lQuTXGIqwXvvu56laPiGZlGDwsZN4eNPv9i4GSYHgQH+ZC/SyEwOFq5YpbEgbYSKsrFt/QCX2S1NKGCbf5KwgvCW2lXUnSwmuURirFDVDEkyqIwIDAQAB");
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // The random key's bytes are encrypted with the embedded public key. Base64 with NO_WRAP
      // keeps the result on one line for the Authorization header.
      byte[] bytes = cipher.doFinal(randomKey.getBytes());
      String encryptedKey = new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("mobile", phone);

      JSONObject extra = DeviceInfo.getInstance().toJson();
      // The uid is loaded lazily. If the cache holds 0 and an application context exists, the
      // "device_uid" preference (default 0) is read into the cache. A uid that is still 0 is left
      // out of extra.
      if ((RegistrationCache.getInstance().getUid() == 0L) && (RegistrationCache.appContext != null)) {
        RegistrationCache.getInstance().setUid(((Long)SmsUtils.getPreference(RegistrationCache.appContext, "device_uid", Long.valueOf(0L))).longValue());
      }
      SmsUtils.logDebug("uid = " + RegistrationCache.getInstance().getUid());
      if (RegistrationCache.getInstance().getUid() != 0L) {
        extra.put("uid", RegistrationCache.getInstance().getUid());
      }
      jsonObject.put("extra", extra);
      String url = "https://sdk.sms.jpush.cn/v1/sms/" + "sms_code/";

      // Type 0 keeps the sms_code path and adds temp_id. Type 1 switches to voice_code and adds
      // voice_lang. Any other type is only logged and goes to sms_code without temp_id.
      if (type == 0)
        jsonObject.put("temp_id", tempId);
      else if (type == 1) {
        url = "https://sdk.sms.jpush.cn/v1/sms/" + "voice_code/";
        jsonObject.put("voice_lang", language);
      } else {
        SmsUtils.logError("unknow type :" + type);
      }

      long now = System.currentTimeMillis();
      // The current time in base 32 is put directly in front of the JSON with no separator: a time
      // of 1000 gives "v8" (31*32+8), so the plain body starts "v8{".
      String plainBody = Long.toString(now, 32) + jsonObject.toString();

      String encryptedBody = null;
      // The timestamped body is encrypted with the same random key used as an AES key.
      // encryptedBody stays null if the key is not 16 characters.
      if (randomKey.length() == 16) {
        byte[] raw = randomKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
        aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = aesCipher.doFinal(plainBody.getBytes());
        encryptedBody = Base64.encodeToString(encrypted, Base64.NO_WRAP);
      }

      // remember when a code was requested for this phone and type
      RegistrationCache cache = RegistrationCache.getInstance();
      // The time is recorded before the request is sent. dispatchResult removes this phone_type
      // entry when the request fails, so a failed attempt leaves no send time behind.
      Long sentAt = System.currentTimeMillis();
      if (cache.sendTimes == null) {
        cache.sendTimes = new HashMap<>();
      }
      cache.sendTimes.put(phone + "_" + type, sentAt);

      return requestWithUrl(smsCodeInfo, url, encryptedKey, encryptedBody);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();

      smsCodeInfo.setCode(2994);
      smsCodeInfo.setMessage("组装数据失败");
    } catch (Exception e) {
      e.printStackTrace();

      smsCodeInfo.setCode(2999);
      smsCodeInfo.setMessage("其它未知错误");
    }return smsCodeInfo;
  }

  public static SmsCodeInfo requestWithUrl(SmsCodeInfo contentInfo, String url, String encryptedKey, String body) {
    SmsUtils.logDebug("getCodeInfoWithUrl :" + url);
    try {
      HttpRequest request = new HttpRequest(url);
      request.setLongTimeout();
      request.setUserAgent("Android-Sms-Code-V1");

      // The Basic credential is "appKey:encryptedKey" in URL-safe, unwrapped Base64, so the
      // encrypted AES key travels in the header and the body holds only ciphertext.
      request.addHeader("Authorization", "Basic " + Base64.encodeToString((DeviceInfo.getInstance().getAppKey() + ":" + encryptedKey).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
      request.addHeader("Content-Length", String.valueOf(body.getBytes().length));
      HttpResponse response = HttpClient.request(request, body);
      SmsUtils.logDebug("response = " + response.toString());
      // A 401 is parsed like a 200. A non-empty uuid means 2000, and the current time is also
      // stored under "<phone>last_get_code_time" in preferences. Otherwise code and message come
      // from "error" or the top level, defaulting to 2998.
      if ((response.getCode() == 200) || (response.getCode() == 401)) {
        JSONObject json = new JSONObject(response.getBody());
        String uuid = json.optString("uuid");
        if (!TextUtils.isEmpty(uuid)) {
          SmsUtils.putPreference(RegistrationCache.appContext, contentInfo.getPhone() + "last_get_code_time", System
            .currentTimeMillis());
          contentInfo.setCode(2000);
          contentInfo.setUuid(json.optString("uuid"));
        } else {
          JSONObject error = json.optJSONObject("error");
          String message;
          if (error != null) {
            message = error.optString("message", "获取失败");
            contentInfo.setCode(error.optInt("code", 2998));
          } else {
            message = json.optString("content", "获取失败");
            contentInfo.setCode(json.optInt("code", 2998));
          }
          contentInfo.setMessage(message);
        }
      } else {
        contentInfo.setCode(response.getCode());
        contentInfo.setMessage(response.getBody());
        // The retry goes to the fallback host for the stored type, with the same key and body. The
        // fallback URL fails the prefix test, so no further retry follows.
        if (((response.getCode() == 2998) || (response.getCode() == 3001) || (response.getCode() == 3003)) && 
          (url.startsWith("https://sdk.sms.jpush.cn/v1/sms/"))) {
          // retry on the fallback host
          String retryUrl = "";
          if (contentInfo.getType() == 0)
            retryUrl = "https://sdk.sms.jiguang.cn/v1/sms/sms_code/";
          else if (contentInfo.getType() == 1)
            retryUrl = "https://sdk.sms.jiguang.cn/v1/sms/voice_code/";
          else {
            SmsUtils.logError("unknow type :" + contentInfo.getType());
          }
          return requestWithUrl(contentInfo, retryUrl, encryptedKey, body);
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();

      contentInfo.setCode(2995);
      contentInfo.setMessage("数据解析失败");
    }return contentInfo;
  }

  /**
   * On success the uuid is cached for the phone. On failure the phone_type send time is removed
   * and the uuid becomes "uuiderr", which SmsCheckAction reports as 2993. A null result or
   * listener is only logged and leaves the cache as it is.
   */
  public static void dispatchResult(SmsCodeInfo contentInfo, SmscodeListener listener) {
    if (contentInfo == null) {
      SmsUtils.logError("deatchCodeInfo codeinfo is null");
    } else if (listener == null) {
      SmsUtils.logError("deatchCodeInfo SmscodeListener is null");
    } else if (contentInfo.getCode() == 2000) {
      RegistrationCache.getInstance().putUuid(contentInfo.getPhone(), contentInfo.getUuid());
      listener.getCodeSuccess(contentInfo.getUuid());
    } else {
      if (contentInfo.getPhone() != null) {
        RegistrationCache cache = RegistrationCache.getInstance();
        String sendKey = contentInfo.getPhone() + "_" + contentInfo.getType();
        if (cache.sendTimes == null) {
          cache.sendTimes = new HashMap<>();
        }
        if (cache.sendTimes.containsKey(sendKey)) {
          cache.sendTimes.remove(sendKey);
        }
      }

      RegistrationCache.getInstance().putUuid(contentInfo.getPhone(), "uuiderr");
      listener.getCodeFail(contentInfo.getCode(), contentInfo.getMessage());
    }
  }

  @Override
  public final Object doInBackground(Object[] params)
  {
    return getCodeInfo(this.phone, this.tempId, this.type, this.language);
  }

  /**
   * AsyncTask calls this on the main thread, so callbacks on this path arrive there.
   */
  @Override
  public final void onPostExecute(Object result)
  {
    SmsCodeInfo contentInfo = (SmsCodeInfo) result;
    SmsUtils.logResult(contentInfo);
    dispatchResult(contentInfo, this.listener);
  }
}
