/*
 * Fetches splash ads over HTTP when asked with code 4097 and hands the parsed AdsBean to the
 * view's showAds. A failure is only logged, so the splash keeps its default image and countdown.
 */
package cn.ralbevel.saigcn.app.splash;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.AdsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

public class SplashPresenterImpl extends BaseHttpRequester implements SplashPresenter {

    private final SplashView view;

    public SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... params) {
        // Only 4097 is handled; other codes do nothing.
        switch (what) {
            case 4097: {
                loadAds(4097);
            }
            break;
        }
    }

    private void loadAds(int what) {
        String url = "https://api.example/v1/splash/ads";

        // No request parameters are sent, and the response is parsed as AdsBean for onSuccess.
        HttpClient.getInstance().get(url, null, new JsonCallback<AdsBean>(AdsBean.class) {
            @Override
            public void onSuccess(AdsBean bean) {
                view.showAds(bean);
            }

            @Override
            public void onError(String msg) {
                Log.e("loadAds", msg);
            }
        });
    }
}
