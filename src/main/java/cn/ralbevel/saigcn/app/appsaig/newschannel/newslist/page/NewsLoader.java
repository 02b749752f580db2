/*
 * Turns a news request from the view into an HTTP call and hands the parsed reply back to the same
 * view under the caller's request code. Only code 4100 is handled; other codes are ignored.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯加载器
 */

public class NewsLoader extends BaseHttpRequester implements NewsPresenter {

    private final NewsView mView;

    public NewsLoader(NewsView view) {
        mView = view;
    }

    @Override
    public void request(int request_code, Object... data) {
        if (request_code == 4100){
            Map<String,String> parameters = new HashMap<>();
            // The arguments are positional: page, page size, keyword. The keyword must be a
            // String, or the cast throws.
            parameters.put("page",data[0]+"");//页码
            parameters.put("pagesize",data[1]+"");//每页总数
            parameters.put("keyword",(String)data[2]);//搜索关键词
            requestNews(request_code,parameters);
        }
    }

    private void requestNews(final int requestCode, Map<String, String> parameters){
        HttpClient.getInstance().request("http://api.newsapp.example/v1/news/list",parameters,new JsonCallback<NewsBean>(NewsBean.class) {
            @Override
            public void onSuccess(NewsBean newsBean) {
                mView.onResult(requestCode,newsBean);
            }

            @Override
            public void onError(String exception) {
                // On failure the view still receives a reply for the code, an empty new NewsBean,
                // and the error is logged.
                mView.onResult(requestCode,new NewsBean());
                Log.e("loadNews",exception);
            }
        });
    }


}
