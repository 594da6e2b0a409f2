package cn.jpush.sms.certificate;

public final class TimeoutConfig
{
  /**
   * Mutable and shared process-wide; 30000L milliseconds is thirty seconds.
   */
  public static long timeoutMillis = 30000L;
}
