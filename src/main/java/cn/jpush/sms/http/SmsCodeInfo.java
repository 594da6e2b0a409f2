/*
 * Mutable result of a code request or a code check. The tasks set phone, type and uuid, then code
 * and message, and dispatchResult treats code 2000 as success. code starts at 0, and in
 * SmsCodeTask type 0 means SMS and 1 means voice.
 */
package cn.jpush.sms.http;

public final class SmsCodeInfo
{
  public String phone = null;
  public int type = 0;
  public String uuid = null;
  public String message = null;
  public int code = 0;

  public final int getCode()
  {
    return this.code;
  }

  public final String getMessage() {
    return this.message;
  }

  public final String getPhone() {
    return this.phone;
  }

  public final int getType() {
    return this.type;
  }

  public final String getUuid() {
    return this.uuid;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final void setPhone(String phone) {
    this.phone = phone;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
