package cn.jpush.sms.certificate;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers that build on Base64Decoder and Base64Encoder.
 */
public class Base642
{
  public static String encodeToString(byte[] input, int flags)
  {
    try
    {
      // Every Java platform must support US-ASCII, so this catch cannot run.
      return new String(encode(input, flags), "US-ASCII");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError(e);
    }
  }
  
  public static byte[] decode(String input, int flags)
  {
    byte[] bytes = input.getBytes();
    int length = bytes.length;
    // Three quarters of the input length is an upper bound on the output. "QQ==" gets a 3-byte
    // buffer but decodes to 1 byte, so the copy below trims it.
    Base64Decoder decoder = new Base64Decoder(2, new byte[length * 3 / 4]);
    if (!decoder.process(bytes, 0, length, true)) {
      throw new IllegalArgumentException("bad base-64");
    }
    int position = decoder.position;
    byte[] buffer = decoder.buffer;
    if (position == buffer.length) {
      return buffer;
    }
    byte[] result = new byte[position];
    System.arraycopy(buffer, 0, result, 0, position);
    return result;
  }
  
  public static byte[] encode(byte[] input, int flags)
  {
    int length = input.length;
    Base64Encoder encoder = new Base64Encoder(flags);
    // The size is computed exactly so the buffer ends full. For example, 5 input bytes give 8
    // chars padded or 7 unpadded.
    int outputLength = length / 3 * 4;
    if (encoder.padded)
    {
      if (length % 3 > 0) {
        outputLength += 4;
      }
    }
    else
    {
      int remainder = length % 3;
      if (remainder == 1) {
        outputLength += 2;
      } else if (remainder == 2) {
        outputLength += 3;
      }
    }
    // one line break (LF or CRLF) per 57 input bytes
    if (encoder.wrapLines && length > 0) {
      // For example, 100 input bytes need (99 / 57 + 1) = 2 line breaks.
      outputLength += ((length - 1) / 57 + 1) * (!encoder.lineCrlf ? 1 : 2);
    }
    encoder.buffer = new byte[outputLength];
    encoder.process(input, 0, length, true);
    assert encoder.position == outputLength;
    return encoder.buffer;
  }
}
