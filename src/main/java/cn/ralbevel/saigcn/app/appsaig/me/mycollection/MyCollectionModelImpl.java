/*
 * Sends the collection screen's network requests and hands each parsed reply back to the view with
 * the request code it came with. request picks the call from the code: 4149 fetches a page of
 * collected news with GET, 4165 removes collections with POST, and other codes do nothing.
 * Failures also call view.onResult, passing a bean made by its no-arg constructor and logging the
 * error, so the screen gets a reply for every request it sends.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mycollection;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionModelImpl extends BaseHttpRequester implements MyCollectionModel {

    /**
     * Receives every reply, success or failure, together with its request code.
     */
    private final MyCollectionView view;

    public MyCollectionModelImpl(MyCollectionView view) {
        this.view = view;
        Context context = (Context) view;
    }

    /**
     * 加载个人收藏
     *
     * @param msg    消息
     * @param params 请求参数
     */
    private void loadMeCollections(final int msg, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        String url = "https://api.app.example/v1/me/collection";
        client.get(url, params, new JsonCallback<NewsBean>(NewsBean.class) {
            @Override
            public void onSuccess(NewsBean response) {
                view.onResult(msg, response);
            }

            @Override
            public void onError(String errorMsg) {
                // An empty NewsBean still reaches the view, so its refresh and load-more state can
                // end.
                NewsBean response = new NewsBean();
                view.onResult(msg, response);
                Log.e("loadMeCollections", errorMsg);
            }
        });
    }

    /**
     * 删除用户收藏
     *
     * @param msg    消息
     * @param params 请求参数
     */
    private void doDeleteCollection(final int msg, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        String url = "https://api.app.example/v1/collect";
        client.post(url, params, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(msg, response);
            }

            @Override
            public void onError(String errorMsg) {
                // An empty PostResultBean still reaches the view, which then takes its failure
                // branch or success branch from that bean's errno.
                PostResultBean response = new PostResultBean();
                view.onResult(msg, response);
                Log.e("doDeleteCollection", errorMsg);
            }
        });
    }

    @Override
    public void request(int msg, Object... params) {
        switch (msg) {
            case 4149: // 加载个人收藏新闻
                Map<String, String> params1 = new HashMap<>();
                // 4149 expects two Integer arguments, page then page size; any other type fails
                // the cast.
                params1.put("page", (int)params[0]+"");
                params1.put("pagesize", (int)params[1]+"");
                loadMeCollections(msg, params1);
                break;
            case 4165: // 删除收藏
                Map<String, String> params2 = new HashMap<>();
                // 4165 expects two Strings, the type and the id list, and always sends collect as
                // 0.
                params2.put("type", (String)params[0]);
                params2.put("id", (String)params[1]);
                params2.put("collect", "0");
                doDeleteCollection(msg, params2);
                break;
        }
    }
}
