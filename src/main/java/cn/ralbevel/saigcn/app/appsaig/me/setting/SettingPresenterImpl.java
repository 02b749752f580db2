/*
 * Maps the settings screen's request codes to HTTP calls and passes each reply back to the view
 * under the same code. Code 4136 fetches update information with a GET, and 4134 posts a logout
 * with null parameters. On failure, both log the message and send a freshly constructed bean, so
 * the screen still handles the code.
 */
package cn.ralbevel.saigcn.app.appsaig.me.setting;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.AppUpdateInfoBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

public class SettingPresenterImpl extends BaseHttpRequester implements SettingPresenter {
    private final SettingView view;

    public SettingPresenterImpl(SettingView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... args) {
        switch (what) {
            case 4134:
                logout(what);
                break;
            case 4136:
                loadUpdateInfo(what);
                break;
            default:
                break;
        }
    }

    private void loadUpdateInfo(final int what) {
        HttpClient.getInstance().get("https://api.pigeonclub.example/v1/app/updateinfo", null,
                new JsonCallback<AppUpdateInfoBean>(AppUpdateInfoBean.class) {
                    @Override
                    public void onSuccess(AppUpdateInfoBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("loadAppUpdateInfo", msg);
                        // Logs first, then sends an empty AppUpdateInfoBean so that the screen's
                        // 4136 branch still runs.
                        view.onResult(what, new AppUpdateInfoBean());
                    }
                });
    }

    private void logout(final int what) {
        HttpClient.getInstance().post("https://api.pigeonclub.example/v1/passport/logout",
                null,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // An empty bean is sent so the view still receives a 4134 result.
                        Log.e("doLogout", msg);
                        view.onResult(what, new PostResultBean());
                    }
                });
    }
}
