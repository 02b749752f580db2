/*
 * Turns request ids from the activity into HTTP form posts. Id 4132 posts the mobile number and
 * action to the mobile-code endpoint, and id 4133 posts the mobile number, mobile code and
 * password to the reset endpoint. Each response is parsed as a PostResultBean and handed to
 * view.onResult with the same id. On failure the error is logged and a new, empty PostResultBean
 * is passed instead, so the view hears back in either case. Any other id does nothing.
 */
package cn.ralbevel.saigcn.app.passport.findpassword;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordPresenterImpl extends BaseHttpRequester
  implements FindPasswordPresenter {

  /**
   * The callbacks report to this view. It is set once and used for every result.
   */
  private final FindPasswordView view;

  public FindPasswordPresenterImpl(FindPasswordView view) {
    this.view = view;
  }

  @Override
  public void request(int requestId, Object... args) {
    switch (requestId) {
      // 获取短信验证码
      case 4132:
        Map<String, String> mobileCodeData = new HashMap<>();
        mobileCodeData.put("mobile", (String)args[0]);
        mobileCodeData.put("action", (String)args[1]);
        requestMobileCode(requestId, mobileCodeData);
        break;

      // 重置密码
      case 4133:
        Map<String, String> data = new HashMap<>();
        data.put("mobile", (String)args[0]);
        data.put("mobilecode", (String)args[1]);
        data.put("password", (String)args[2]);
        requestResetPassword(requestId, data);
        break;
    }
  }

  private void requestMobileCode(final int requestId, Map<String, String> data) {
    HttpClient.getInstance().post("https://api.match-platform.example/v1/passport/mobilecode",
        data, new JsonCallback<PostResultBean>(PostResultBean.class) {
      @Override
      public void onSuccess(PostResultBean result) {
        // requestId is final so the callback can report under the id that started the request.
        view.onResult(requestId, result);
      }

      @Override
      public void onFailure(String ex) {
        // An empty bean is sent so the activity still clears its busy state after a failure.
        view.onResult(requestId, new PostResultBean());

        Log.e("requestGetMobileCode", ex);
      }
    });
  }

  private void requestResetPassword(final int requestId, Map<String, String> data) {
    HttpClient.getInstance().post("https://api.match-platform.example/v1/passport/resetpassword",
        data, new JsonCallback<PostResultBean>(PostResultBean.class) {
          @Override
          public void onSuccess(PostResultBean result) {
            view.onResult(requestId, result);
          }

          @Override
          public void onFailure(String ex) {
            // Same as the code request: the view always gets a bean back, and the error goes to
            // the log.
            view.onResult(requestId, new PostResultBean());

            Log.e("doFindPassword", ex);
          }
        });
  }
}
