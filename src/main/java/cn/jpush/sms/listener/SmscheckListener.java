/*
 * Callback contract for checking a code; SMSSDK delivers each call on the main thread.
 */
package cn.jpush.sms.listener;

/**
 * Result of a code check: checkCodeSuccess(message) on success, checkCodeFail(code, message) on failure.
 */
public abstract class SmscheckListener
{
  public abstract void checkCodeSuccess(String message);

  public abstract void checkCodeFail(int code, String message);
}
