/*
 * Holds the URL, timeouts and headers for one HttpClient.request call. Both timeouts stay -1 until
 * assigned.
 */
package cn.jpush.sms.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest
{
  public String url;
  public int timeout = -1;
  public int readTimeout = -1;
  public Map<String, String> headers = new HashMap();

  public HttpRequest(String url)
  {
    this.url = url;
  }
  public final void addHeader(String name, String value) {
    this.headers.put(name, value);
  }

  /**
   * Only timeout is set, to 15000. readTimeout keeps -1, since no method here changes it.
   */
  public final void setLongTimeout()
  {
    this.timeout = 15000;
  }

  public final void setUserAgent(String userAgent)
  {
    // This stores the value as an ordinary header, so a later addHeader with "User-Agent" replaces
    // it.
    this.headers.put("User-Agent", userAgent);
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
