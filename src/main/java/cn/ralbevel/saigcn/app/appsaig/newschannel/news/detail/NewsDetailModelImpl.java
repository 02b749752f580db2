/*
 * Turns numbered requests from the news detail screen into HTTP calls and hands each parsed
 * response back to the view under the same code. request reads its positional params in a fixed
 * order for each code and casts them, so callers must pass matching types or a ClassCastException
 * is thrown. Codes 4101 and 4163 use GET and the other codes use POST. Each helper parses the JSON
 * into one fixed bean type. On failure, every helper still passes the view a newly constructed
 * bean of that type and logs the message, so a failed call still yields a result for its code.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.NewsDetailBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailModelImpl extends BaseHttpRequester implements NewsDetailModel {

    /**
     * Every response goes to this view.
     */
    private final NewsDetailView mView;

    public NewsDetailModelImpl(NewsDetailView attachView) {
        this.mView = attachView;
        // the view must be a Context
        Context mContext = (Context) attachView;
    }

    @Override
    public void request(int code, Object... params) {
        // Codes without a case fall to default and send nothing.
        Map<String, String> param;

        switch (code) {
            case 4101:
                param = new HashMap<>();
                // Ints become strings by concatenation, so id 42 is sent as "42".
                param.put("id", (int) params[0] + "");
                loadNewsDetail(code, param);
                break;

            case 4163:
                param = new HashMap<>();
                // The order is type, id, minid, pagesize; the activity passes "news", mNewsId,
                // mMinId and mPageSize.
                param.put("type", (String) params[0]);
                param.put("id", (int) params[1] + "");
                param.put("minid", (int) params[2] + "");
                param.put("pagesize", (int) params[3] + "");
                loadCommentList(code, param);
                break;

            case 4164:
                param = new HashMap<>();
                // The order here is id, type, content, unlike 4163 where type comes first.
                param.put("id", (int) params[0] + "");
                param.put("type", (String) params[1]);
                param.put("content", (String) params[2]);
                addComment(code, param);
                break;

            case 4166:
                param = new HashMap<>();
                // The order is type then id, matching the activity's ("news", mNewsId).
                param.put("type", (String) params[0]);
                param.put("id", (int) params[1] + "");
                addViewTimes(code, param);
                break;

            case 4161:
                param = new HashMap<>();
                param.put("id", (int) params[0] + "");
                param.put("type", (String) params[1]);
                // The collect value is the already-toggled flag, 0 or 1.
                param.put("collect", (int) params[2] + "");
                addCollection(code, param);
                break;

            case 4169:
                param = new HashMap<>();
                // Sends the author's user id and the already-toggled follow flag.
                param.put("user_id", (int) params[0] + "");
                param.put("follow", (int) params[1] + "");
                addFollow(code, param);

            default:
        }
    }

    /**
     * Fetches one news item by id. The errno check is left to the view.
     */
    private void loadNewsDetail(final int code, Map<String, String> params) {

        HttpClient.getInstance().get("http://api.portal.example/v1/news/detail", params,
                new JsonCallback<NewsDetailBean>(NewsDetailBean.class) {
                    @Override
                    public void onSuccess(NewsDetailBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new NewsDetailBean());
                        Log.e("loadNewsDetail", message);
                    }
                });
    }

    /**
     * Fetches one page of comments starting after minid.
     */
    private void loadCommentList(final int code, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.portal.example/v1/comment/list", params,
                new JsonCallback<CommentBean>(CommentBean.class) {
                    @Override
                    public void onSuccess(CommentBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new CommentBean());
                        Log.e("loadCommentList", message);
                    }
                });
    }

    /**
     * Posts a new comment. The view reads errno and errmsg from the result.
     */
    private void addComment(final int code, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.portal.example/v1/comment/add", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new PostResultBean());
                        Log.e("doAddComment", message);
                    }
                });
    }

    /**
     * Posts one view of the item. The result is passed on like the others.
     */
    private void addViewTimes(final int code, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.portal.example/v1/viewtimes", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new PostResultBean());
                        Log.e("doAddViewtimes", message);
                    }
                });
    }

    /**
     * Posts the collect flag for the item.
     */
    private void addCollection(final int code, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.portal.example/v1/collect", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new PostResultBean());
                        Log.e("doAddCollection", message);
                    }
                });
    }

    /**
     * Posts a follow or unfollow for a user.
     */
    private void addFollow(final int code, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.portal.example/v1/follow", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new PostResultBean());
                        Log.e("doAddFollow", message);
                    }
                });
    }
}
