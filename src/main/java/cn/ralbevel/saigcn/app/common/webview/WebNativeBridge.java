/*
 * Gives JavaScript in a web page a set of native actions through @JavascriptInterface methods:
 * starting Alipay or WeChat payment from a JSON argument, returning the login token through a
 * dsbridge CompletionHandler, closing the page with or without a result code, opening the match
 * order and match sign pages, and opening the phone dialer. The only state is the context passed
 * in. The page-opening and page-closing helpers cast it to Activity so they can override
 * transition animations and finish, so it must be an Activity for those paths.
 */
package cn.ralbevel.saigcn.app.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchSignActivity;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.PayParamBean;
import cn.ralbevel.saigcn.pay.alipay.AliPayHelper;
import cn.ralbevel.saigcn.trade.wxpay.WxPayHelper;
import cn.ralbevel.saigcn.util.JsonUtils;
import cn.ralbevel.saigcn.util.LoginChecker;
import wendu.dsbridge.CompletionHandler;

public class WebNativeBridge {
  private Context context;

  public WebNativeBridge(Context context) {
    this.context = context;
  }

  @JavascriptInterface
  public void nativeAliPay(Object args) {
    // Concatenating with "" turns any argument into text, so a null argument becomes the text
    // "null" instead of throwing here.
    String paramJson = "" + args;

    PayParamBean param = JsonUtils.fromJson(paramJson, PayParamBean.class);
    // If the JSON does not parse into a bean, the call does nothing and no payment is started.
    if (param != null) {
      // Every payment started from the bridge has its app field set to 1 before the helper sees
      // it.
      param.setApp(1);
      startAliPay(param);
    }
  }

  @JavascriptInterface
  public void nativeGetLoginToken(Object isForce, CompletionHandler<String> callback) {
    // Only the string "true" matches, because a Boolean true is not equal to "true". When forced
    // and not logged in, the login page opens and the callback is never completed.
    if (isForce.equals("true")) { // 未登录,跳转到登录页
      if (!LoginChecker.isLoggedIn(context)) {
        openLogin();
        return;
      }
    }

    // Without the force flag, the token is returned whether or not the user is logged in.
    callback.complete(LoginChecker.getLoginToken(context));
  }

  @JavascriptInterface
  public void nativeGoLastPage(Object flagTag) {
    String flag = (String) flagTag;
    // An empty or null flag just closes the page. A flag that matches no case below does nothing.
    if (TextUtils.isEmpty(flag)) {
      goBack();
      return;
    }

    switch (flag) {
      case "setPayPass":
        finishWithResult(22001);
        break;

      case "balanceWithdraw":
        finishWithResult(19005);
        break;
    }
  }

  @JavascriptInterface
  public void nativeGoMatchOrderPage(Object d) {
    openMatchOrder();
  }

  @JavascriptInterface
  public void nativeGoMatchSignPage(Object matchId) {
    // The argument goes through its text form, so 12 becomes "12" and then 12. Text that is not a
    // whole number, such as "12.0", makes parseInt throw.
    openMatchSign(Integer.parseInt(matchId + ""));
  }

  @JavascriptInterface
  public void nativePhoneCall(Object phoneNumber) {
    dialPhone((String) phoneNumber);
  }

  @JavascriptInterface
  public void nativeWeixinPay(Object args) {
    String paramJson = args + "";

    PayParamBean param = JsonUtils.fromJson(paramJson, PayParamBean.class);
    if (param != null) {
      param.setApp(1);
      startWeixinPay(param);
    }
  }

  private void startAliPay(PayParamBean param) {
    new AliPayHelper(context, param).createAlipayOrder();
  }

  //
  // 拨打电话
  //
  private void dialPhone(String phoneNumber) {
    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    // NEW_TASK lets the dial intent start even when the context is not an Activity. ACTION_DIAL
    // only fills in the number in the dialer and does not place the call.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
  }

  private void startWeixinPay(PayParamBean param) {
    new WxPayHelper(context, param).createWxOrder();
  }

  //
  // 打开登录页面
  //
  private void openLogin() {
    startPage(LoginActivity.class);
  }

  //
  // 打开比赛报名页面
  //
  private void openMatchSign(int mid) {
    Intent i = new Intent(context, MatchSignActivity.class);
    i.putExtra("paramMatchId", mid);
    startIntent(i);
  }

  //
  // 打开比赛订单页面
  //
  private void openMatchOrder() {
    Intent i = new Intent(context, MatchOrderActivity.class);
    startIntent(i);
  }

  //
  // 打开Activity
  //
  protected void startPage(Class clz) {
    // Opens a page by class alone with no extras, sliding it up over the current page, which stays
    // still.
    context.startActivity(new Intent(context, clz));

    // 第一个参数代表下一个Activity要执行的动画
    // 第二个参数代表当前Activity要执行的动画
    ((Activity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
  }

  /**
   * Same slide-up transition as startPage, but for an intent the caller has already filled with
   * extras.
   */
  protected void startIntent(Intent intent) {
    context.startActivity(intent);

    ((Activity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
  }

  /**
   * Closes the page with no result code and slides it down.
   */
  private void goBack() {
    ((Activity) context).finish();

    // 第一个参数代表下一个Activity要执行的动画
    // 第二个参数代表当前Activity要执行的动画
    ((Activity) context).overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
  }

  /**
   * setResult must come before finish so the calling page receives the code when this page closes.
   */
  public void finishWithResult(int code) {
    ((Activity) context).setResult(code);
    ((Activity) context).finish();

    ((Activity) context).overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
  }
}
