package cn.jpush.sms.certificate;

import java.util.Arrays;

/**
 * Base64 decoder (RFC 4648), standard alphabet or URL-safe with flag 8. Chars outside the alphabet
 * (line ends, spaces) are skipped; padding is optional, but data after it is an error.
 */
public class Base64Decoder extends BaseCoder
{
  private static final int[] STANDARD = values(Base64Encoder.STANDARD);
  private static final int[] URL_SAFE = values(Base64Encoder.URL_SAFE);
  // states 0-3: 6-bit values held; then one '=' seen after two values, padding complete, error
  private static final int EQUALS = 4;
  private static final int DONE = 5;
  private static final int ERROR = 6;

  private final int[] values;
  private int state;
  private int bits;

  public Base64Decoder(int flags, byte[] out)
  {
    this.buffer = out;
    this.values = (flags & 8) == 0 ? STANDARD : URL_SAFE;
  }

  private static int[] values(String alphabet)
  {
    int[] values = new int[256];
    Arrays.fill(values, -1);
    for (int i = 0; i < alphabet.length(); i++) {
      values[alphabet.charAt(i)] = i;
    }
    return values;
  }

  /**
   * False on malformed input; with finish, also when the input ends in the middle of a group.
   */
  public boolean process(byte[] input, int offset, int len, boolean finish)
  {
    for (int p = offset; p < offset + len && state != ERROR; p++)
    {
      int c = input[p] & 0xff;
      if (c == '=')
      {
        if (state == 2) {
          state = EQUALS;
        } else if (state == 3) {
          buffer[position++] = (byte) (bits >> 10);
          buffer[position++] = (byte) (bits >> 2);
          state = DONE;
        } else if (state == EQUALS) {
          buffer[position++] = (byte) (bits >> 4);
          state = DONE;
        } else {
          state = ERROR;
        }
      }
      else if (values[c] >= 0)
      {
        if (state > 3) {
          state = ERROR;
        } else if (state == 3) {
          bits = bits << 6 | values[c];
          buffer[position++] = (byte) (bits >> 16);
          buffer[position++] = (byte) (bits >> 8);
          buffer[position++] = (byte) bits;
          bits = 0;
          state = 0;
        } else {
          bits = bits << 6 | values[c];
          state++;
        }
      }
    }
    if (!finish || state == ERROR) {
      return state != ERROR;
    }
    if (state == 2) {
      buffer[position++] = (byte) (bits >> 4);
    } else if (state == 3) {
      buffer[position++] = (byte) (bits >> 10);
      buffer[position++] = (byte) (bits >> 2);
    } else if (state != 0 && state != DONE) {
      return false;
    }
    return true;
  }
}
