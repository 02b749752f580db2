/*
 * Turns two request ids into form POSTs: 4132 asks for an SMS code with the mobile and an action,
 * and 4131 registers with mobile, code and password. Each reply is parsed into its bean and given
 * to the view with the same id. On network failure a new empty bean of the same type is given
 * instead, so the screen still receives a reply for the id it sent. Other ids are ignored.
 */
package cn.ralbevel.saigcn.app.passport.register;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.LoginBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl extends BaseHttpRequester implements RegisterPresenter {

    private final RegisterView view;

    public RegisterPresenterImpl(RegisterView mView) {
        this.view = mView;
    }

    /**
     * Parses into PostResultBean, the type RegisterActivity casts its 4132 reply to.
     */
    private void postMobileCode(final int requestId, Map<String, String> params) {
        HttpClient.getInstance().post("https://api.host.example/v1/passport/mobilecode",
                params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean data) {
                        view.onResult(requestId, data);
                    }

                    @Override
                    public void onFailure(String message) {
                        view.onResult(requestId, new PostResultBean());
                        Log.e("requestGetMobileCode", message);
                    }
                });

    }

    @Override
    public void request(int requestId, Object... params) {
        // Parameters are read by position and cast to String, so callers must pass them in exactly
        // the order used below; the mobilecode field takes the code the user typed.
        switch (requestId) {
            case 4132:
                Map<String, String> mobileCodeMap = new HashMap<>();
                mobileCodeMap.put("mobile", (String) params[0]);
                mobileCodeMap.put("action", (String) params[1]);
                postMobileCode(requestId, mobileCodeMap);
                break;
            case 4131:
                Map<String, String> registerMap = new HashMap<>();
                registerMap.put("mobile", (String) params[0]);
                registerMap.put("mobilecode", (String) params[1]);
                registerMap.put("password", (String) params[2]);
                postRegister(requestId, registerMap);
                break;
        }
    }

    /**
     * Parses into LoginBean, since a successful registration carries the same token, mobile, role
     * and expiry data as a login.
     */
    private void postRegister(final int requestId, Map<String, String> params) {
        HttpClient.getInstance().post("https://api.host.example/v1/passport/register",
                params,
                new JsonCallback<LoginBean>(LoginBean.class) {
                    @Override
                    public void onSuccess(LoginBean data) {
                        view.onResult(requestId, data);
                    }

                    @Override
                    public void onFailure(String message) {
                        view.onResult(requestId, new LoginBean());
                        Log.e("doRegister", message);
                    }
                });

    }
}
