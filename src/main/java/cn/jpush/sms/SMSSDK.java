package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.sms.action.SmsCheckAction;
import cn.jpush.sms.action.SmsCodeAction;
import cn.jpush.sms.certificate.DeviceInfo;
import cn.jpush.sms.certificate.FingerprintManagerCompat;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.TimeoutConfig;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

/**
 * Entry point of the SMS client. Requests run on their own threads; results reach the caller's
 * listener on the main thread.
 */
public final class SMSSDK
{
  private static SMSSDK instance;
  private Context context;

  public static synchronized SMSSDK b()
  {
    if (instance == null) {
      instance = new SMSSDK();
    }
    return instance;
  }

  /**
   * Each call starts a new cache (uuids and request times are dropped); the device info is read once.
   */
  public final void a(Context context)
  {
    this.context = context.getApplicationContext();
    RegistrationCache.getInstance().init(context);
    DeviceInfo.getInstance().init(context);
  }

  /**
   * Shortest gap in milliseconds between two code requests for one phone.
   */
  public final void a(long intervalMillis)
  {
    TimeoutConfig.timeoutMillis = intervalMillis;
  }

  public final long a()
  {
    return TimeoutConfig.timeoutMillis;
  }

  public final void a(boolean debug)
  {
    FingerprintManagerCompat.debug = debug;
  }

  public final void a(String phone, String tempId, final SmscodeListener listener)
  {
    final Handler handler = new Handler(Looper.getMainLooper());
    SmsCodeAction action = new SmsCodeAction();
    action.phone = phone;
    action.tempId = tempId;
    action.cl = new SmscodeListener() {
      @Override
      public void a(final String uuid) {
        handler.post(() -> listener.a(uuid));
      }
      @Override
      public void a(final int code, final String message) {
        handler.post(() -> listener.a(code, message));
      }
    };
    action.start();
  }

  public final void a(String phone, String code, final SmscheckListener listener)
  {
    final Handler handler = new Handler(Looper.getMainLooper());
    SmsCheckAction action = new SmsCheckAction();
    action.phone = phone;
    action.code = code;
    action.context = this.context;
    action.cl = new SmscheckListener() {
      @Override
      public void a(final String message) {
        handler.post(() -> listener.a(message));
      }
      @Override
      public void a(final int code, final String message) {
        handler.post(() -> listener.a(code, message));
      }
    };
    action.start();
  }
}
