/*
 * Checks an entered code on its own thread. Set phone, code, context and listener before calling
 * start. run rejects the check when there is no network or no usable uuid for the phone. Otherwise
 * it runs SmsCheckTask's blocking check and dispatch, so the listener is called on this worker
 * thread.
 */
package cn.jpush.sms.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.sms.certificate.NetworkUtils;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.SmsUtils;
import cn.jpush.sms.http.SmsCodeInfo;
import cn.jpush.sms.listener.SmscheckListener;

public final class SmsCheckAction extends Thread
{
  public SmscheckListener listener;
  public String phone;
  public String code;
  public Context context;

  @Override
  public final void run()
  {
    if (!NetworkUtils.isConnected(context)) {
      this.listener.checkCodeFail(2998, "无网络");
      Log.e("SmsCheckAction", "no network connected");
    } else {
      String uuid = RegistrationCache.getInstance().getUuid(phone);
      if (TextUtils.isEmpty(uuid)) {
        this.listener.checkCodeFail(2997, "请先获取验证码");
        Log.e("SmsCheckAction", "please get code first");
      } else if ("uuiderr".equals(uuid)) {
        this.listener.checkCodeFail(2993, "验证码校验失败");
        Log.e("SmsCheckAction", "get code err last");
      } else {
        final SmsCodeInfo smsCodeInfo = SmsCheckTask.checkCode(phone, code);
        SmsUtils.logResult(smsCodeInfo);
        SmsCheckTask.dispatchResult(smsCodeInfo, this.listener);
      }
    }
  }
}
