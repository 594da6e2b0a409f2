package cn.jpush.sms.certificate;

/**
 * Base64 encoder (RFC 4648). Flags: 1 no padding, 2 no line wrap, 4 CRLF line ends, 8 URL-safe
 * alphabet. Wrapped output has 76 chars (57 input bytes) a line and ends with a line end.
 * buffer must be set, large enough, before process.
 */
public class Base64Encoder extends BaseCoder
{
  static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  static final String URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
  private static final int LINE_GROUPS = 19;

  public final boolean padded;
  public final boolean wrapLines;
  public final boolean lineCrlf;
  private final String alphabet;
  // input bytes short of a 3-byte group, kept until the next call
  private final byte[] tail = new byte[2];
  private int tailLength;
  // 4-char groups on the current line
  private int lineGroups;

  public Base64Encoder(int flags)
  {
    this.padded = (flags & 1) == 0;
    this.wrapLines = (flags & 2) == 0;
    this.lineCrlf = (flags & 4) != 0;
    this.alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
  }

  public boolean process(byte[] input, int offset, int len, boolean finish)
  {
    int p = offset;
    int end = offset + len;
    while (tailLength + end - p >= 3)
    {
      int b0 = (tailLength > 0 ? tail[0] : input[p++]) & 0xff;
      int b1 = (tailLength > 1 ? tail[1] : input[p++]) & 0xff;
      int b2 = input[p++] & 0xff;
      tailLength = 0;
      write(b0 << 16 | b1 << 8 | b2, 4);
      if (wrapLines && ++lineGroups == LINE_GROUPS) {
        newline();
      }
    }
    if (!finish)
    {
      while (p < end) {
        tail[tailLength++] = input[p++];
      }
      return true;
    }
    int rest = tailLength + end - p;
    if (rest > 0)
    {
      int b0 = (tailLength > 0 ? tail[0] : input[p++]) & 0xff;
      int b1 = rest == 2 ? (tailLength > 1 ? tail[1] : input[p++]) & 0xff : 0;
      tailLength = 0;
      write(b0 << 16 | b1 << 8, rest + 1);
      for (int i = rest + 1; padded && i < 4; i++) {
        buffer[position++] = '=';
      }
      lineGroups++;
    }
    if (wrapLines && lineGroups > 0) {
      newline();
    }
    return true;
  }

  // the first chars of the 24 bits, 6 bits each, high bits first
  private void write(int bits, int chars)
  {
    for (int i = 0; i < chars; i++) {
      buffer[position++] = (byte) alphabet.charAt(bits >> (18 - 6 * i) & 0x3f);
    }
  }

  private void newline()
  {
    if (lineCrlf) {
      buffer[position++] = '\r';
    }
    buffer[position++] = '\n';
    lineGroups = 0;
  }
}
