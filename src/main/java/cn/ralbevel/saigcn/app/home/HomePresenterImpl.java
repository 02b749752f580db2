/*
 * Fetches home-screen banners and news over HTTP and hands each parsed result to the view. request
 * maps code 4098 to the banner endpoint and 4099 to the news endpoint, ignoring its arguments and
 * any other code. Each callback reports back under the code its request was started with, so the
 * view can tell the two results apart.
 */
package cn.ralbevel.saigcn.app.home;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.BannersBean;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

public class HomePresenterImpl extends BaseHttpRequester implements HomePresenter {

    private final HomeView view;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... args) {
        switch (what) {
            case 4098:
                // The code is passed into the loader and captured by its callback, so the view
                // receives the result under the same code.
                this.loadBanners(4098);
                break;
            case 4099:
                this.loadNews(4099);
                break;
        }
    }

    /**
     * 轮播数据请求
     */
    private void loadBanners(final int what) {
        String requestURL = "http://api.sports.example" + "/v1/index/banners";
        HttpClient.getInstance().request(requestURL, null,
                new JsonCallback<BannersBean>(BannersBean.class) {
                    @Override
                    public void onSuccess(BannersBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the view still receives a result, a freshly constructed empty
                        // bean, so its 4098 handling runs and stops the spinner. The error text is
                        // only logged.
                        view.onResult(what, new BannersBean());
                        Log.e("loadBanner", error);
                    }
                }
        );
    }

    /**
     * 资讯数据请求
     */
    private void loadNews(final int what) {
        String requestURL = "http://api.sports.example" + "/v1/index/news";

        HttpClient.getInstance().request(requestURL, null,
                new JsonCallback<NewsBean>(NewsBean.class) {
                    @Override
                    public void onSuccess(NewsBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failure also reports a freshly constructed bean, and the view's null and
                        // empty checks decide what to do with it.
                        view.onResult(what, new NewsBean());
                        Log.e("loadHomeNews", error);
                    }
                }
        );
    }
}
