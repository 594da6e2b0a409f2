/*
 * Holds the minimum gap between code requests, which SMSSDK reads and writes.
 */
package cn.jpush.sms.certificate;

public final class IntervalConfig
{
  /**
   * Mutable and shared process-wide; 30000L milliseconds is thirty seconds.
   */
  public static long intervalMillis = 30000L;
}
