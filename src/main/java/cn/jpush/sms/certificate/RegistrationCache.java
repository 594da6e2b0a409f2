/*
 * Holds in memory a user id plus per-phone values: a UUID for each phone and a send time keyed by
 * phone and type. init stores the application context in a static field and loads the id from
 * preferences. Until init runs, getSendTime returns 0 and the other getters return null.
 */
package cn.jpush.sms.certificate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class RegistrationCache
{
  public static Context appContext;
  public static RegistrationCache instance;
  public Long mUid;
  public Map<String, Long> sendTimes;
  public Map<String, String> uuids;
  
  public static RegistrationCache getInstance()
  {
    if (instance == null) {
      instance = new RegistrationCache();
    }
    return instance;
  }
  
  public final Long getUid()
  {
    return this.mUid;
  }
  
  /**
   * When the map exists but has no entry for the key, the result is null, not 0.
   */
  public final Long getSendTime(String phone, int type)
  {
    if (this.sendTimes == null) {
      return 0L;
    }
    // Keys take the form phone_type, for example "abc_2".
    return this.sendTimes.get(phone + "_" + type);
  }
  
  public final String getUuid(String phone)
  {
    if (this.uuids != null) {
      return this.uuids.get(phone);
    }
    return null;
  }
  
  public final void setUid(long uid)
  {
    this.mUid = Long.valueOf(uid);
  }
  
  public final void init(Context context)
  {
    // Both maps are replaced, so entries stored by putUuid before init are lost.
    this.uuids = new HashMap<>();
    this.sendTimes = new HashMap<>();
    appContext = context.getApplicationContext();
    String registrationId = (String) SmsUtils.getPreference(context, "device_registration_id", "");
    // A missing stored id loads as 0, so after init getUid no longer returns null.
    this.mUid = ((Long) SmsUtils.getPreference(context, "device_uid", Long.valueOf(0L)));
  }
  
  public final void putUuid(String phone, String uuid)
  {
    // Creating the map here lets putUuid work even when init has not run.
    if (this.uuids == null) {
      this.uuids = new HashMap<>();
    }
    this.uuids.put(phone, uuid);
  }
}
