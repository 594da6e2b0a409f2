package cn.jpush.sms.certificate;

import android.content.Context;
import cn.jpush.sms.certificate.FingerprintManagerCompat;

import java.util.HashMap;
import java.util.Map;

public final class RegistrationCache
{
  public static Context appContext;
  public static RegistrationCache instance;
  public Long mUid;
  public Map<String, Long> mUinCacheTable;
  public Map<String, String> mUri2AK;
  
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
  
  public final Long getUin(String key, int type)
  {
    Map<String, Long> cacheTable = this.mUinCacheTable;
    // Before init this returns 0. After init a missing key returns null.
    if (cacheTable == null) {
      return 0L;
    }
    // Keys take the form key_type, for example "abc_2".
    return cacheTable.get(key + "_" + type);
  }
  
  public final String getAppKey(String uri)
  {
    Map<String, String> uriToAppKey = this.mUri2AK;
    if (uriToAppKey != null) {
      return uriToAppKey.get(uri);
    }
    return null;
  }
  
  public final void setUid(long uid)
  {
    this.mUid = Long.valueOf(uid);
  }
  
  public final void init(Context context)
  {
    // Both maps are replaced, so entries stored by putAppKey before init are lost.
    this.mUri2AK = new HashMap<>();
    this.mUinCacheTable = new HashMap<>();
    appContext = context.getApplicationContext();
    String registrationId = (String) FingerprintManagerCompat.a(context, "device_registration_id", "");
    this.mUid = ((Long) FingerprintManagerCompat.a(context, "device_uid", Long.valueOf(0L)));
  }
  
  public final void putAppKey(String uri, String appKey)
  {
    // The map is created lazily, so this works before init.
    if (this.mUri2AK == null) {
      this.mUri2AK = new HashMap<>();
    }
    this.mUri2AK.put(uri, appKey);
  }
}
