package cn.jpush.sms.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest
{
  public String url;
  public int timeout = -1;
  public int readTimeout = -1;
  public Map<String, String> headers = new HashMap();

  public HttpRequest(String paramString)
  {
    this.url = paramString;
  }
  public final void addHeader(String paramString1, String paramString2) {
    this.headers.put(paramString1, paramString2);
  }

  public final void setLongTimeout()
  {
    this.timeout = 15000;
  }

  public final void setUserAgent(String paramString)
  {
    this.headers.put("User-Agent", paramString);
  }

  public final int getReadTimeout()
  {
    return this.readTimeout;
  }

  public final int getTimeout() {
    return this.timeout;
  }

  public final String getUrl() {
    return this.url;
  }

  public final Map<String, String> getHeaders() {
    return this.headers;
  }
}
