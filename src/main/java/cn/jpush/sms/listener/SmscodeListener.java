/*
 * Callback contract for requesting a code; SMSSDK delivers each call on the main thread.
 */
package cn.jpush.sms.listener;

/**
 * Result of a code request: getCodeSuccess(uuid) on success, getCodeFail(code, message) on failure.
 */
public abstract class SmscodeListener
{
  public abstract void getCodeSuccess(String uuid);

  public abstract void getCodeFail(int code, String message);
}
