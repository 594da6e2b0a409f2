package cn.jpush.sms.certificate;

/**
 * Subclasses write into buffer; position counts the bytes written so far.
 */
public abstract class BaseCoder
{
  public byte[] buffer;
  public int position;
}
