package cn.jpush.sms.listener;

/**
 * Result of a code request: a(uuid) on success, a(code, message) on failure.
 */
public abstract class SmscodeListener
{
  public abstract void a(String uuid);

  public abstract void a(int code, String message);
}
