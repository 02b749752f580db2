/*
 * Turns login request 4130 into a form POST of mobile and password and hands the parsed LoginBean
 * to the view with the same id. On network failure it passes a new empty LoginBean instead, so the
 * screen still gets a reply for 4130 and restores its button label. Other ids are ignored.
 */
package cn.ralbevel.saigcn.app.passport.login;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.LoginBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImpl extends BaseHttpRequester implements LoginPresenter {

    private final LoginView view;

    public LoginPresenterImpl(LoginView mView) {
        this.view = mView;
        Context mContext = (Context) mView;
    }

    private void postLogin(final int requestId, Map<String, String> params) {
        HttpClient.getInstance().post("https://api.host.example/v1/passport/login",
                params,
                new JsonCallback<LoginBean>(LoginBean.class) {
                    @Override
                    public void onSuccess(LoginBean data) {
                        view.onResult(requestId, data);
                    }

                    @Override
                    public void onFailure(String message) {
                        view.onResult(requestId, new LoginBean());
                        Log.e("doLogin", message);
                    }
                });

    }

    @Override
    public void request(int requestId, Object... params) {
        // params must be the mobile and then the password, both Strings, in the order doLogin
        // passes them; fewer than two throws.
        switch (requestId) {
            case 4130:
                Map<String, String> loginMap = new HashMap<>();
                loginMap.put("mobile", (String) params[0]);
                loginMap.put("password", (String) params[1]);
                postLogin(requestId, loginMap);
                break;
            default:
                break;
        }
    }
}
