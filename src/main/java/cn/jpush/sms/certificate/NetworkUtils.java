/*
 * Answers two questions through the Android framework: whether an active network is connected, and
 * whether a permission is granted.
 */
package cn.jpush.sms.certificate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
  /**
   * False for a null context (the SDK not initialised) or without a connected active network.
   */
  public static boolean isConnected(Context context)
  {
    if (context == null) {
      return false;
    }
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager and the lack of an active network both count as not connected.
    NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
    return info != null && info.isConnected();
  }

  public static boolean hasPermission(Context context, String permission)
  {
    // checkCallingOrSelfPermission answers for the binder caller during an IPC call and for this
    // app otherwise.
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }
}
