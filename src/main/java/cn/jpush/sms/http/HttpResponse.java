/*
 * Carries a status code and body, which stay -1 and null until setCode and setBody run.
 * SmsCodeTask logs the result of toString, which shows both.
 */
package cn.jpush.sms.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpResponse
{
  public int code = -1;
  public String body = null;
  public Map<String, Object> extras = new HashMap();

  public HttpResponse() {}

  /**
   * The url argument is not stored.
   */
  public HttpResponse(String url) {}

  public final String getBody()
  {
    return this.body;
  }

  public final void putExtra(String key, String value) {
    // extras is public and may be set to null, in which case the pair is dropped instead of
    // throwing.
    if (this.extras != null) {
      this.extras.put(key, value);
    }
  }

  public final int getCode()
  {
    return this.code;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  @Override
  public final String toString() {
    return "HttpResponse{responseBody='" + this.body + '\'' + ", responseCode=" + this.code + '}';
  }
}
