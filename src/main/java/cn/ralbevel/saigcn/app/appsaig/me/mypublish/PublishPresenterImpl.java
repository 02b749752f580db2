/*
 * Turns the fragment's requests into HTTP calls. request reads the positional params for code 4148
 * (type, page, pagesize) or 4160 (type, id) into a string map; loadList then fetches a page, or
 * deleteRecord posts a deletion. Each call answers the view under the code it was given, with the
 * parsed bean on success or a freshly constructed bean of the same kind on error, so the view gets
 * a reply either way. Unknown codes are ignored.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import android.content.Context;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class PublishPresenterImpl extends BaseHttpRequester implements PublishPresenter {

    private final PublishView view;

    public PublishPresenterImpl(PublishView view) {
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        // do nothing
    }

    @Override
    public void request(int what, Object... params) {
        Map<String, String> param;
        switch (what) {
            case 4148:
                param = new HashMap<>();
                param.put("type", (String) params[0]);
                // Page and page size must arrive as Integer objects; the (int) casts unbox them,
                // and any other type throws ClassCastException.
                param.put("page", "" + (int) params[1]);
                param.put("pagesize", "" + (int) params[2]);
                loadList(what, param);
                break;
            case 4160:
                param = new HashMap<>();
                param.put("type", (String) params[0]);
                // The id must already be a String, such as the "[3, 7]" text PublishFragment
                // sends.
                param.put("id", (String) params[1]);
                deleteRecord(what, param);
                break;
            default:
                break;
        }
    }

    private void loadList(final int what, Map<String, String> param) {
        String type = param.get("type");
        JsonCallback callback;
        // The type picks the bean class the JSON is parsed into; "match" yields MatchBean, which
        // is what PublishFragment casts msg.obj to.
        switch (type) {
            case "news":
                callback = new JsonCallback<NewsBean>(NewsBean.class) {
                    @Override
                    public void onSuccess(NewsBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        // The empty bean on error keeps the view's result path the same as on
                        // success; the error text goes only to the log.
                        view.onResult(what, new NewsBean());
                        android.util.Log.e("loadMePubNews", error);
                    }
                };
                break;
            case "video":
                callback = new JsonCallback<VideoBean>(VideoBean.class) {
                    @Override
                    public void onSuccess(VideoBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(what, new VideoBean());
                        android.util.Log.e("loadMePubVideo", error);
                    }
                };
                break;
            case "match":
                callback = new JsonCallback<MatchBean>(MatchBean.class) {
                    @Override
                    public void onSuccess(MatchBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(what, new MatchBean());
                        android.util.Log.e("loadMePubMatch", error);
                    }
                };
                break;
            case "moments":
                callback = new JsonCallback<MomentsBean>(MomentsBean.class) {
                    @Override
                    public void onSuccess(MomentsBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(what, new MomentsBean());
                        android.util.Log.e("loadMePubMoments", error);
                    }
                };
                break;
            default:
                callback = null;
                break;
        }
        HttpClient.getInstance().get("http://api.example/v1/me/publish", param, callback);
    }

    private void deleteRecord(final int what, Map<String, String> param) {
        // Deletion is a POST carrying the type and id map, answered with a PostResultBean.
        HttpClient.getInstance().post("http://api.example/v1/deleterecord", param, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean bean) {
                view.onResult(what, bean);
            }

            @Override
            public void onError(String error) {
                view.onResult(what, new PostResultBean());
                android.util.Log.e("doDeleteRecord", error);
            }
        });
    }
}
