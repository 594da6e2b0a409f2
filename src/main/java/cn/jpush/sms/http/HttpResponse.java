package cn.jpush.sms.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpResponse
{
  public int code = -1;
  public String body = null;
  public Map<String, Object> extras = new HashMap();

  public HttpResponse() {}

  public HttpResponse(String paramString) {}

  public final String getBody()
  {
    return this.body;
  }

  public final void putExtra(String paramString1, String paramString2) {
    if (this.extras != null) {
      this.extras.put(paramString1, paramString2);
    }
  }

  public final int getCode()
  {
    return this.code;
  }

  public final void setCode(int paramInt) {
    this.code = paramInt;
  }

  public final void setBody(String paramString) {
    this.body = paramString;
  }

  @Override
  public final String toString() {
    return "HttpResponse{responseBody='" + this.body + '\'' + ", responseCode=" + this.code + '}';
  }
}
