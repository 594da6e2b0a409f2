/*
 * Requests a code on its own thread. run validates the phone number, checks the network and
 * refuses a repeat request for the same phone and type within IntervalConfig.intervalMillis. It
 * then calls SmsCodeTask's blocking request and dispatch, so the listener is called on this worker
 * thread.
 */
package cn.jpush.sms.action;

import android.util.Log;

import cn.jpush.sms.certificate.HeaderFilter;
import cn.jpush.sms.certificate.IntervalConfig;
import cn.jpush.sms.certificate.NetworkUtils;
import cn.jpush.sms.certificate.RegistrationCache;
import cn.jpush.sms.certificate.SmsUtils;
import cn.jpush.sms.http.SmsCodeInfo;
import cn.jpush.sms.listener.SmscodeListener;

public final class SmsCodeAction extends Thread
{
  public SmscodeListener listener;
  public String phone;
  public String tempId;
  public int type = 0;
  public int language = 0;

  @Override
  public final void run() {
    if (!HeaderFilter.isValidPhone(phone)) {
      this.listener.getCodeFail(3002, "手机号码无效");
      Log.e("SmsCodeAction", "phonenum is invalid");
    } else if (!NetworkUtils.isConnected(RegistrationCache.appContext)) {
      this.listener.getCodeFail(2998, "无网络");
      Log.e("SmsCodeAction", "no network connected");
    } else {
      Long time = RegistrationCache.getInstance().getSendTime(phone, type);
      // A missing send time counts as 0, so sub equals the current time and a first request always
      // passes. If intervalMillis were 60000 and the last request was 30000 ms ago, sub is 30000 <
      // 60000, and the call fails with 2996 and a message naming 60 seconds.
      long lastsubTime = time != null ? time.longValue() : 0L;
      long sub = System.currentTimeMillis() - lastsubTime;
      if (sub < IntervalConfig.intervalMillis) {
        this.listener.getCodeFail(2996, "前后两次时间间隔不超过" + IntervalConfig.intervalMillis / 1000L + "s");
        Log.e("SmsCodeAction", "please get code after " + IntervalConfig.intervalMillis / 1000L + "s every time");
      } else {
        final SmsCodeInfo smsCodeInfo = SmsCodeTask.getCodeInfo(phone, tempId, type, language);
        SmsUtils.logResult(smsCodeInfo);
        SmsCodeTask.dispatchResult(smsCodeInfo, this.listener);
      }
    }
  }
}
