/*
 * Maps three request codes to HTTP calls and reports each result back to the view under the same
 * code: 4163 GETs a page of comments, 4164 POSTs a new comment, and 4169 POSTs a follow change.
 * Parameters arrive by position and are cast to String or Integer, then converted to strings.
 * Callers must therefore pass them in the order and with the types each case expects, or the cast
 * throws. In both the success and failure callbacks the view is called, and on failure it receives
 * a newly constructed result bean while the error message is logged.
 */
package cn.ralbevel.saigcn.app.appsaig.moments.detail;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MomentsDetailPresenterImpl extends BaseHttpRequester implements MomentsDetailPresenterContract {
    private final MomentsDetailView view;

    public MomentsDetailPresenterImpl(MomentsDetailView view) {
        this.view = view;
        Context context = (Context) view;
    }

    @Override
    public void request(int code, Object... params) {
        switch (code) {
            case 4163:
                Map<String, String> commentParams = new HashMap<>();
                // Expected order: type string, post id, cursor, page size, the same order
                // loadComments uses.
                commentParams.put("type", (String) params[0]);
                commentParams.put("id", "" + ((Integer) params[1]).intValue());
                commentParams.put("minid", "" + ((Integer) params[2]).intValue());
                commentParams.put("pagesize", "" + ((Integer) params[3]).intValue());
                loadCommentList(code, commentParams);
                break;
            case 4164:
                Map<String, String> addCommentParams = new HashMap<>();
                // The order differs from 4163: id first, then type, then the comment text.
                addCommentParams.put("id", "" + ((Integer) params[0]).intValue());
                addCommentParams.put("type", (String) params[1]);
                addCommentParams.put("content", (String) params[2]);
                addComment(code, addCommentParams);
                break;
            case 4169:
                Map<String, String> addFollowParams = new HashMap<>();
                // Sends the author's id and the new follow value, which the activity sets to 0 or
                // 1.
                addFollowParams.put("user_id", "" + ((Integer) params[0]).intValue());
                addFollowParams.put("follow", "" + ((Integer) params[1]).intValue());
                addFollow(code, addFollowParams);
                break;
            // Unknown codes send nothing and produce no callback.
            default:
                break;
        }
    }

    /**
     * Posts the comment form. The activity reloads comments only when the returned errno is 0.
     */
    private void addComment(final int code, Map<String, String> params) {
        String requestURL = "https://api.sharing-app.example/v1/comment/add";
        HttpClient.getInstance().post(requestURL, params, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean resultBean) {
                view.onResult(code, resultBean);
            }

            @Override
            public void onFailure(String errorMessage) {
                view.onResult(code, new PostResultBean());
                Log.e("doAddComment", errorMessage);
            }
        });
    }

    /**
     * Fetches one page of comments with a GET request. The activity reads list, loadmore, pagesize
     * and minid from the returned CommentBean.
     */
    private void loadCommentList(final int code, Map<String, String> params) {
        String requestURL = "https://api.sharing-app.example/v1/comment/list";
        HttpClient.getInstance().get(requestURL, params, new JsonCallback<CommentBean>(CommentBean.class) {
            @Override
            public void onSuccess(CommentBean resultBean) {
                view.onResult(code, resultBean);
            }

            @Override
            public void onFailure(String errorMessage) {
                // An empty CommentBean on failure still lets the activity clear its loading state.
                view.onResult(code, new CommentBean());
                Log.e("loadCommentList", errorMessage);
            }
        });
    }


    /**
     * Posts the follow change. When the result's errno is not 0, the activity reverts its change
     * to the follow flag.
     */
    private void addFollow(final int code, Map<String, String> params) {
        String requestURL = "https://api.sharing-app.example/v1/follow";
        HttpClient.getInstance().post(requestURL, params, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean resultBean) {
                view.onResult(code, resultBean);
            }

            @Override
            public void onFailure(String errorMessage) {
                view.onResult(code, new PostResultBean());
                Log.e("doAddFollow", errorMessage);
            }
        });
    }

}
