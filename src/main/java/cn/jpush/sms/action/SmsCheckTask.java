/*
 * Verifies a code against the server using the uuid that the earlier code request cached for the
 * phone. checkCode builds the URL and JSON body, and checkWithUrl sends them, maps the reply into
 * an SmsCodeInfo and may retry once on a fallback host. dispatchResult turns that result into a
 * listener call. The AsyncTask form runs checkCode in the background, while SmsCheckAction calls
 * the same static methods on its own thread.
 */
package cn.jpush.sms.action;

import android.os.AsyncTask;

import cn.jpush.sms.certificate.HttpClient;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.SmsUtils;
import cn.jpush.sms.http.HttpRequest;
import cn.jpush.sms.http.HttpResponse;
import cn.jpush.sms.http.SmsCodeInfo;
import cn.jpush.sms.listener.SmscheckListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsCheckTask extends AsyncTask
{
  public SmscheckListener listener;
  public String phone;
  public String code;

  public SmsCheckTask(String phone, String code, SmscheckListener listener)
  {
    this.listener = listener;
    this.phone = phone;
    this.code = code;
  }

  /**
   * The uuid becomes the last path segment. checkWithUrl catches only JSONException, so any other
   * exception escaping it ends here as 2999, and the caller always gets an SmsCodeInfo back.
   */
  public static SmsCodeInfo checkCode(String phone, String code) {
    SmsCodeInfo smsCodeInfo = new SmsCodeInfo(); smsCodeInfo.setPhone(phone);
    try {
      String uuid = RegistrationCache.getInstance().getUuid(phone);
      smsCodeInfo.setUuid(uuid);

      String url = "https://sdk.sms.jpush.cn/v1/sms/sms_code/" + uuid;

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("code", code);

      return checkWithUrl(smsCodeInfo, url, jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();

      smsCodeInfo.setCode(2999);
      smsCodeInfo.setMessage("其它未知错误");
    }return smsCodeInfo;
  }

  public static SmsCodeInfo checkWithUrl(SmsCodeInfo smsCodeInfo, String url, String body) {
    SmsUtils.logDebug("getCheckCodeWithUrl url :" + url);
    try {
      HttpRequest request = new HttpRequest(url);
      request.setUserAgent("Android-Sms-Code-V1");
      request.addHeader("Content-Length", String.valueOf(body.getBytes().length));
      request.setLongTimeout();
      HttpResponse response = HttpClient.request(request, body);
      String responseBody = response.getBody();
      SmsUtils.logDebug("check result:" + responseBody);
      // A 401 is parsed like a 200 because the outcome is in the JSON. Only a true is_valid_code
      // gives 2000 with a fixed success text. Otherwise code and message come from an "error"
      // object if one is present, else from the top-level code and content, defaulting to 2998 and
      // a generic failure text.
      if ((response.getCode() == 200) || (response.getCode() == 401)) {
        JSONObject json = new JSONObject(responseBody);
        if (json.optBoolean("is_valid_code", false)) {
          smsCodeInfo.setCode(2000);
          responseBody = "验证成功";
        } else {
          JSONObject error = json.optJSONObject("error");
          if (error != null) {
            smsCodeInfo.setCode(error.optInt("code", 2998));
            responseBody = error.optString("message", "验证失败");
          } else {
            smsCodeInfo.setCode(json.optInt("code", 2998));
            responseBody = json.optString("content", "验证失败");
          }
        }
        smsCodeInfo.setMessage(responseBody);
      } else {
        smsCodeInfo.setCode(response.getCode());
        smsCodeInfo.setMessage(response.getBody());
        // The fallback URL fails this prefix test, so the recursive call cannot retry again and at
        // most two requests are made. The same SmsCodeInfo is passed on, so the second result
        // overwrites the first.
        if (((response.getCode() == 2998) || (response.getCode() == 3001) || (response.getCode() == 3003)) && (url.startsWith("https://sdk.sms.jpush.cn/v1/sms/sms_code/")))
        {
          // retry on the fallback host
          SmsUtils.logDebug("will retry getCheckCodeWithUrl");
          return checkWithUrl(smsCodeInfo, "https://sdk.sms.jiguang.cn/v1/sms/sms_code/" + smsCodeInfo.getUuid(), body);
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();

      smsCodeInfo.setCode(2995);
      smsCodeInfo.setMessage("数据解析失败");
    }return smsCodeInfo;
  }

  /**
   * A null result or listener is only logged and no callback fires. Code 2000 passes the message
   * to checkCodeSuccess, and any other code goes to checkCodeFail.
   */
  public static void dispatchResult(SmsCodeInfo codeinfo, SmscheckListener listener) {
    if (codeinfo == null) {
      SmsUtils.logError("detachCheckInfo codeinfo is null");
    } else if (listener == null) {
      SmsUtils.logError("detachCheckInfo smscheckListener is null");
    } else if (codeinfo.getCode() == 2000)
      listener.checkCodeSuccess(codeinfo.getMessage());
    else
      listener.checkCodeFail(codeinfo.getCode(), codeinfo.getMessage());
  }

  @Override
  public final Object doInBackground(Object[] params)
  {
    return checkCode(this.phone, this.code);
  }

  /**
   * AsyncTask runs this on the main thread, so callbacks on this path arrive there, unlike with
   * SmsCheckAction.
   */
  @Override
  public final void onPostExecute(Object result)
  {
    SmsCodeInfo codeInfo = (SmsCodeInfo) result;
    SmsUtils.logResult(codeInfo);
    dispatchResult(codeInfo, this.listener);
  }
}
