/*
 * Turns numbered requests from the shed comment screen into HTTP calls and reports each response
 * back to the view under the same message id. Id 4163 fetches a page of comments and 4182 uploads
 * a rating with its photos; any other id is ignored. Both callbacks also answer on failure with a
 * freshly built bean, so the caller gets a reply under its id even when the call fails.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.comment;

import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;
import cn.ralbevel.saigcn.util.JsonUtils;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShedCommentPresenterImpl extends BaseHttpRequester implements ShedCommentPresenter {
    private final ShedCommentView view;

    public ShedCommentPresenterImpl(ShedCommentView view) {
        this.view = view;
    }

    // 网络事件处理。
    @Override
    public void request(int messageId, Object... data) {
        Map<String, String> postData;
        switch (messageId) {
            case 4163:
                postData = new HashMap<>();
                // Arguments are read by position and cast, so passing them in another order or
                // type throws ClassCastException. The expected order is type as a String, then id,
                // minid and pagesize as ints.
                postData.put("type", (String) data[0]);
                postData.put("id", "" + (int) data[1]);
                postData.put("minid", "" + (int) data[2]);
                postData.put("pagesize", "" + (int) data[3]);
                fetchCommentList(messageId, postData);
                break;

            case 4182:
                postData = new HashMap<>();
                // The order must match ShedCommentAddActivity.submitComment: user id, overall,
                // environment, service and credit stars, feed stars, anonymous flag, content, then
                // the image list.
                postData.put("user_id","" + (int) data[0]);
                postData.put("star_all","" + (int) data[1]);
                postData.put("star_env","" + (int) data[2]);
                postData.put("star_service","" + (int) data[3]);
                postData.put("star_credit","" + (int) data[4]);
                postData.put("star_feed","" + (int) data[5]);
                postData.put("anonymous","" + (int) data[6]);
                postData.put("content",(String) data[7]);
                Map<String, File> fileMap = new HashMap<>();
                List<ImageItem> imageItems = (ArrayList<ImageItem>) data[8];
                for (int i = 0; i < imageItems.size(); i++) {
                    ImageItem item = imageItems.get(i);
                    // Images with an empty path are skipped but keep their index in the key. For
                    // example, paths at 0 and 2 with an empty one at 1 give file[0] and file[2].
                    if (!TextUtils.isEmpty(item.path)) {
                        fileMap.put(String.format("file[%d]", i), new File(item.path));
                    }
                }
                Log.d("params=", JsonUtils.toJson(postData));
                postComment(messageId, postData, fileMap);
                break;
        }
    }

    //加载评论列表
    private void fetchCommentList(int messageId, Map<String, String> params) {
        String url = "http://api.app.example/v1/comment/list";
        HttpClient.getInstance().request(url, params, new JsonCallback<CommentBean>(CommentBean.class) {
            @Override
            public void onSuccess(CommentBean commentBean) {
                view.onResult(messageId, commentBean);
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure a new CommentBean is delivered, so the caller still gets an answer
                // under this id.
                view.onResult(messageId, new CommentBean());
                Log.e("loadCommentList", errorMessage);
            }
        });
    }

    //提交评论
    private void postComment(final int messageId, Map<String, String> params, Map<String, File> files) {
        String url = "http://api.app.example/v1/comment/rate";
        HttpClient.getInstance().upload(url, params, files, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean result) {
                view.onResult(messageId, result);
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e("doPublishMoments", errorMessage);
                // A new PostResultBean is passed on failure, and the activity reads its errno and
                // errmsg as it would for any reply.
                view.onResult(messageId, new PostResultBean());
            }
        });
    }
}
