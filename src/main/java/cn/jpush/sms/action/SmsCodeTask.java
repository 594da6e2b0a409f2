package cn.jpush.sms.action;

import android.os.AsyncTask;
import android.util.Base64;
import cn.jpush.sms.certificate.FingerprintManagerCompat;
import android.text.TextUtils;

import cn.jpush.sms.certificate.DeviceInfo;
import cn.jpush.sms.certificate.HttpClient;
import cn.jpush.sms.certificate.RegistrationCache;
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

  public SmsCodeTask(String paramString1, String paramString2, int paramInt1, int  language, SmscodeListener listener)
  {
    this.listener = listener;
    this.phone = paramString1;
    this.tempId = paramString2;
    this.type = paramInt1;
    this.language = language;
  }

  public static SmsCodeInfo getCodeInfo(final String phone, final String tempId, final int type, final int language) {
    FingerprintManagerCompat.b("getSmsCodeInfo phone:" + phone + ",temp_id:" + tempId + ",type:" + type + ",language:" + language);
    final SmsCodeInfo smsCodeInfo = new SmsCodeInfo();
    smsCodeInfo.setPhone(phone);
    smsCodeInfo.setType(type);
    try {
      // random AES key, sent RSA-encrypted alongside the AES-encrypted payload
      String randomKey = FingerprintManagerCompat.a(16);

      RSAPublicKey publicKey = FingerprintManagerCompat.a("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCceeH8W34acRazDFnTbEhSEJj9GwyiwqDgDd3PKJIXmjzAWx+r+W/2Nl+jyw6lQuTXGIqwXvvu56laPiGZlGDwsZN4eNPv9i4GSYHgQH+ZC/SyEwOFq5YpbEgbYSKsrFt/QCX2S1NKGCbf5KwgvCW2lXUnSwmuURirFDVDEkyqIwIDAQAB");
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(1, publicKey);
      byte[] bytes = cipher.doFinal(randomKey.getBytes());
      String s0 = new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("mobile", phone);

      JSONObject extra = DeviceInfo.getInstance().toJson();
      if ((RegistrationCache.getInstance().getUid() == 0L) && (RegistrationCache.appContext != null)) {
        RegistrationCache.getInstance().setUid(((Long)FingerprintManagerCompat.a(RegistrationCache.appContext, "device_uid", Long.valueOf(0L))).longValue());
      }
      FingerprintManagerCompat.b("uid = " + RegistrationCache.getInstance().getUid());
      if (RegistrationCache.getInstance().getUid() != 0L) {
        extra.put("uid", RegistrationCache.getInstance().getUid());
      }
      jsonObject.put("extra", extra);
      String url = "https://sdk.sms.jpush.cn/v1/sms/" + "sms_code/";

      if (type == 0)
        jsonObject.put("temp_id", tempId);
      else if (type == 1) {
        url = "https://sdk.sms.jpush.cn/v1/sms/" + "voice_code/";
        jsonObject.put("voice_lang", language);
      } else {
        FingerprintManagerCompat.a_6("unknow type :" + type);
      }

      long now = System.currentTimeMillis();
      String baseUrl = Long.toString(now, 32) + jsonObject.toString();

      String request = null;
      if (randomKey.length() == 16) {
        byte[] raw = randomKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher1 = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
        cipher1.init(1, skeySpec, iv);
        byte[] encrypted = cipher1.doFinal(baseUrl.getBytes());
        request = Base64.encodeToString(encrypted, Base64.NO_WRAP);
      }

      // remember when a code was requested for this phone and type
      RegistrationCache cache = RegistrationCache.getInstance();
      Long sentAt = System.currentTimeMillis();
      if (cache.mUinCacheTable == null) {
        cache.mUinCacheTable = new HashMap<>();
      }
      cache.mUinCacheTable.put(phone + "_" + type, sentAt);

      return requestWithUrl(smsCodeInfo, url, s0, request);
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

  public static SmsCodeInfo requestWithUrl(SmsCodeInfo contentInfo, String key, String text, String baseUrl) {
    FingerprintManagerCompat.b("getCodeInfoWithUrl :" + key);
    try {
      HttpRequest request = new HttpRequest(key);
      request.setLongTimeout();
      request.setUserAgent("Android-Sms-Code-V1");

      request.addHeader("Authorization", "Basic " + Base64.encodeToString((DeviceInfo.getInstance().getAppKey() + ":" + text).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
      request.addHeader("Content-Length", String.valueOf(baseUrl.getBytes().length));
      HttpResponse response = HttpClient.request(request, baseUrl);
      FingerprintManagerCompat.b("response = " + response.toString());
      if ((response.getCode() == 200) || (response.getCode() == 401)) {
        String s = response.getBody();
        JSONObject json = new JSONObject(s);
        String uuid = json.optString("uuid");
        if (!TextUtils.isEmpty(uuid)) {
          FingerprintManagerCompat.a_5(RegistrationCache.appContext, contentInfo.getPhone() + "last_get_code_time", System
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
        if (((response.getCode() == 2998) || (response.getCode() == 3001) || (response.getCode() == 3003)) && 
          (key.startsWith("https://sdk.sms.jpush.cn/v1/sms/"))) {
          // retry on the fallback host
          String retryUrl = "";
          if (contentInfo.getType() == 0)
            retryUrl = "https://sdk.sms.jiguang.cn/v1/sms/sms_code/";
          else if (contentInfo.getType() == 1)
            retryUrl = "https://sdk.sms.jiguang.cn/v1/sms/voice_code/";
          else {
            FingerprintManagerCompat.a_6("unknow type :" + contentInfo.getType());
          }
          return requestWithUrl(contentInfo, retryUrl, text, baseUrl);
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();

      contentInfo.setCode(2995);
      contentInfo.setMessage("数据解析失败");
    }return contentInfo;
  }

  public static void dispatchResult(SmsCodeInfo contentInfo, SmscodeListener listener) {
    if (contentInfo == null) {
      FingerprintManagerCompat.a_6("deatchCodeInfo codeinfo is null");
    } else if (listener == null) {
      FingerprintManagerCompat.a_6("deatchCodeInfo SmscodeListener is null");
    } else if (contentInfo.getCode() == 2000) {
      RegistrationCache.getInstance().putAppKey(contentInfo.getPhone(), contentInfo.getUuid());
      listener.getCodeSuccess(contentInfo.getUuid());
    } else {
      if (contentInfo.getPhone() != null) {
        RegistrationCache cache = RegistrationCache.getInstance();
        String sendKey = contentInfo.getPhone() + "_" + contentInfo.getType();
        if (cache.mUinCacheTable == null) {
          cache.mUinCacheTable = new HashMap<>();
        }
        if (cache.mUinCacheTable.containsKey(sendKey)) {
          cache.mUinCacheTable.remove(sendKey);
        }
      }

      RegistrationCache.getInstance().putAppKey(contentInfo.getPhone(), "uuiderr");
      listener.getCodeFail(contentInfo.getCode(), contentInfo.getMessage());
    }
  }

  @Override
  public final Object doInBackground(Object[] params)
  {
    return getCodeInfo(this.phone, this.tempId, this.type, this.language);
  }

  @Override
  public final void onPostExecute(Object result)
  {
    SmsCodeInfo contentInfo = (SmsCodeInfo) result;
    FingerprintManagerCompat.a(contentInfo);
    dispatchResult(contentInfo, this.listener);
  }
}
