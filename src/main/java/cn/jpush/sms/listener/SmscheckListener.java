package cn.jpush.sms.listener;

/**
 * Result of a code check: a(message) on success, a(code, message) on failure.
 */
public abstract class SmscheckListener
{
  public abstract void a(String message);

  public abstract void a(int code, String message);
}
