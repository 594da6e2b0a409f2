/*
 * Validates strings against two precompiled patterns that all callers share: header names before
 * they are set, and phone numbers.
 */
package cn.jpush.sms.certificate;

import java.util.regex.Pattern;

public final class HeaderFilter
{
  /** A header name is an RFC 7230 token. */
  private static final Pattern HEADER_NAME = Pattern.compile("[!#$%&'*+.^_`|~0-9A-Za-z-]+");
  /** A mainland China mobile number: 11 digits starting with 1. */
  private static final Pattern PHONE = Pattern.compile("1\\d{10}");

  /**
   * True when the header must not be set: a null or empty name, or one that is not a token.
   */
  public static boolean isFiltered(String header)
  {
    return header == null || !HEADER_NAME.matcher(header).matches();
  }

  public static boolean isValidPhone(String phone)
  {
    // matches() must cover the whole string, so a leading +86, spaces or a twelfth digit all give
    // false.
    return phone != null && PHONE.matcher(phone).matches();
  }
}
