/*
 * Sends a JSON body by POST to the request's URL and packs the status, body text and two caching
 * headers into an HttpResponse. For HTTPS it installs a TLS context built on the shared trust
 * manager and a verifier bound to the URL's own host. Failures become codes instead of exceptions:
 * 3004 for a bad URL, 3001 for a timeout, 3003 for an unknown host and 2998 for any other
 * IOException. The static tm and sslContext fields are rewritten on each HTTPS call.
 */
package cn.jpush.sms.certificate;

import cn.jpush.sms.http.HttpRequest;
import cn.jpush.sms.http.HttpResponse;

import app.text.TextHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpClient
{
  public static TrustManager tm = null;
  public static SSLContext sslContext = null;
  
  static
  {
    new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
  }
  
  public static HttpResponse request(HttpRequest request, String body)
  {
    HttpResponse response = new HttpResponse(request.getUrl());
    BufferedReader reader = null;
    HttpURLConnection connection = null;
    URL url;
    try
    {
      // With the system property gtjewel.server set, it replaces the URL's scheme://host[:port].
      url = new URL(TextHelper.serverUrl(request.getUrl()));
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      response.setCode(3004);
      response.setBody("MalformedURLException");
      return response;
    }
    try
    {
      connection = (HttpURLConnection) url.openConnection();
      if ((connection instanceof HttpsURLConnection))
      {
        try
        {
          tm = CertificateTrustManager.getInstance();
          SSLContext context = SSLContext.getInstance("TLS");
          sslContext = context;
          context.init(null, new TrustManager[] { tm }, null);
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
          e.printStackTrace();
        }
        // When either static field is null, the connection keeps the platform's default socket
        // factory and host check.
        if ((sslContext != null) && (tm != null))
        {
          ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
          ((HttpsURLConnection) connection).setHostnameVerifier(new HostMatchVerifier(connection.getURL().getHost()));
        }
      }
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("content-type", "application/json;charset=UTF-8");
      setHeaders(request.getHeaders(), connection);
      // A negative value leaves the connection's own default timeout in place; 0 is passed through
      // as is.
      if (request.getTimeout() >= 0) {
        connection.setConnectTimeout(request.getTimeout());
      }
      if (request.getReadTimeout() >= 0) {
        connection.setReadTimeout(request.getReadTimeout());
      }
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      // Writing the body sends the request; the getResponseCode call below then waits for the
      // reply.
      connection.getOutputStream().write(body.getBytes());
      // Only an error status (400 and up) has an error stream; any other status has its body in
      // the input stream.
      if (connection.getResponseCode() < 400) {
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      } else {
        reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
      }
      StringBuilder builder = new StringBuilder();
      String line;
      // A newline is appended after every line, so a reply "a\r\nb" is stored as "a\nb\n".
      while ((line = reader.readLine()) != null)
      {
        builder.append(line);
        builder.append("\n");
      }
      response.setBody(builder.toString());
      response.setCode(connection.getResponseCode());
      // Header values are stored as read, which is null when the server omits the header.
      response.putExtra("expires", connection.getHeaderField("Expires"));
      response.putExtra("cache-control", connection.getHeaderField("Cache-Control"));
    }
    catch (IOException e)
    {
      e.printStackTrace();
      response.setCode(2998);
      response.setBody("网络错误");
      // SocketTimeoutException and UnknownHostException are subclasses of IOException, so they
      // land here and replace the generic code.
      if ((e instanceof SocketTimeoutException))
      {
        response.setCode(3001);
        response.setBody("请求超时");
      }
      else if ((e instanceof UnknownHostException))
      {
        response.setCode(3003);
        response.setBody("域名无效");
      }
    }
    finally
    {
      // The reader is closed and the connection disconnected on every path, after the response
      // fields are set.
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return response;
  }
  
  /**
   * Copies each header that HeaderFilter does not reject. A null or empty map, or a null
   * connection, does nothing. Because this runs after the two content headers are set, an entry
   * with the same key replaces them.
   */
  public static void setHeaders(Map<String, String> headers, HttpURLConnection connection)
  {
    if ((headers != null) && (headers.size() != 0) && (connection != null))
    {
      for (Map.Entry<String, String> entry : headers.entrySet())
      {
        if (!HeaderFilter.isFiltered(entry.getKey())) {
          connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
    }
  }
}
