/*
 * Accepts a TLS session only when the host name exactly equals the one given at construction; an
 * empty host name is always rejected.
 */
package cn.jpush.sms.certificate;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class HostMatchVerifier implements HostnameVerifier
{
  public String expectedHost = null;
  
  public HostMatchVerifier(String expectedHost)
  {
    this.expectedHost = expectedHost;
  }
  
  @Override
  public final boolean verify(String host, SSLSession session)
  {
    SmsUtils.logDebug("host:" + host + " , checkHost:" + this.expectedHost);
    if (TextUtils.isEmpty(host)) {
      return false;
    }
    return TextUtils.equals(this.expectedHost, host);
  }
}
