/*
 * Builds a TrustManagerFactory for the platform's default algorithm, initialises it from the
 * default key store and returns its first X509 trust manager. When no X509 trust manager exists it
 * throws KeyManagementException.
 */
package cn.jpush.sms.certificate;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's default X509 trust manager (system CA store).
 */
public final class CertificateTrustManager
{
  public static X509TrustManager getInstance() throws NoSuchAlgorithmException, KeyManagementException
  {
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    try
    {
      factory.init((KeyStore) null);
    }
    catch (KeyStoreException e)
    {
      // Wrapped so that callers only handle the two checked exceptions the method declares.
      throw new KeyManagementException(e);
    }
    // Only the first X509TrustManager in the factory's array is returned; any later ones are
    // ignored.
    for (TrustManager manager : factory.getTrustManagers()) {
      if (manager instanceof X509TrustManager) {
        return (X509TrustManager) manager;
      }
    }
    throw new KeyManagementException("no X509TrustManager");
  }
}
