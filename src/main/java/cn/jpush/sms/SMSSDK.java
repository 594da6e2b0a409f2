/*
 * Gives the app one shared client for requesting and checking SMS codes. initSdk must run first:
 * it keeps the application context and starts the registration cache and device info. Each request
 * builds an action, fills its fields, wraps the caller's listener and starts the action. The
 * wrapper reposts every callback to the main thread, so listeners may touch views. The interval
 * and the debug flag are static fields shared by every request.
 */
package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.sms.action.SmsCheckAction;
import cn.jpush.sms.action.SmsCodeAction;
import cn.jpush.sms.certificate.DeviceInfo;
import cn.jpush.sms.certificate.IntervalConfig;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.SmsUtils;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

/**
 * Entry point of the SMS client. Requests run on their own threads; results reach the caller's
 * listener on the main thread.
 */
public final class SMSSDK
{
  private static SMSSDK instance;
  /**
   * Null until initSdk runs; checkSmsCodeAsyn hands it to every check action.
   */
  private Context context;

  /**
   * Synchronized so that two threads calling this at once never create two instances.
   */
  public static synchronized SMSSDK getInstance()
  {
    if (instance == null) {
      instance = new SMSSDK();
    }
    return instance;
  }

  /**
   * Each call starts a new cache (uuids and request times are dropped); the device info is read once.
   */
  public final void initSdk(Context context)
  {
    this.context = context.getApplicationContext();
    RegistrationCache.getInstance().init(context);
    DeviceInfo.getInstance().init(context);
  }

  /**
   * Shortest gap in milliseconds between two code requests for one phone.
   */
  public final void setIntervalTime(long intervalMillis)
  {
    // The field is static, so the new gap applies to every later request in the process.
    IntervalConfig.intervalMillis = intervalMillis;
  }

  public final long getIntervalTime()
  {
    return IntervalConfig.intervalMillis;
  }

  public final void setDebugMode(boolean debug)
  {
    SmsUtils.debug = debug;
  }

  public final void getSmsCodeAsyn(String phone, String tempId, final SmscodeListener listener)
  {
    // Created per call; the main looper lives as long as the process, so this works from any
    // thread.
    final Handler handler = new Handler(Looper.getMainLooper());
    SmsCodeAction action = new SmsCodeAction();
    action.phone = phone;
    action.tempId = tempId;
    // The action calls this wrapper on its own thread; each callback is posted so that the
    // caller's listener runs on the main thread, in the order the action called it.
    action.listener = new SmscodeListener() {
      @Override
      public void getCodeSuccess(final String uuid) {
        handler.post(() -> listener.getCodeSuccess(uuid));
      }
      @Override
      public void getCodeFail(final int code, final String message) {
        handler.post(() -> listener.getCodeFail(code, message));
      }
    };
    action.start();
  }

  public final void checkSmsCodeAsyn(String phone, String code, final SmscheckListener listener)
  {
    final Handler handler = new Handler(Looper.getMainLooper());
    SmsCheckAction action = new SmsCheckAction();
    action.phone = phone;
    action.code = code;
    action.context = this.context;
    action.listener = new SmscheckListener() {
      @Override
      public void checkCodeSuccess(final String message) {
        handler.post(() -> listener.checkCodeSuccess(message));
      }
      @Override
      public void checkCodeFail(final int code, final String message) {
        handler.post(() -> listener.checkCodeFail(code, message));
      }
    };
    action.start();
  }
}
