/*
 * Sends the video list's requests. Code 4102 fetches a page of videos with GET and code 4169 posts
 * a follow change. Params are read positionally. For 4169 the third param is the adapter position,
 * which is not sent but is stored on the result bean in both callbacks so the fragment can find
 * its item. A failure yields a new empty bean of the response type.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videolist;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class VideoListModelImpl extends BaseHttpRequester implements VideoListModel {

    private final VideoListView mView;

    public VideoListModelImpl(VideoListView view) {
        mView = view;
    }

    @Override
    public void request(int codeDatum, Object... params) {
        switch (codeDatum) {
            case 4102:
                Map<String, String> param = new HashMap<>();
                // Page and pagesize are turned into strings by concatenation, so any boxed number
                // works.
                param.put("page", params[0] + "");
                param.put("pagesize", params[1] + "");
                param.put("keyword", (String) params[2]);
                loadVideoList(codeDatum, param);
                break;

            case 4169:
                Map<String, String> p = new HashMap<>();
                p.put("user_id", (int) params[0] + "");
                p.put("follow", (int) params[1] + "");
                // Only user_id and the follow flag are sent; the position stays local.
                addFollow(codeDatum, p, (int) params[2]);

            default:
        }
    }

    private void loadVideoList(final int code, Map<String, String> params) {

        HttpClient.getInstance().get("http://api.portal.example/v1/video/list", params,
                new JsonCallback<VideoBean>(VideoBean.class) {
                    @Override
                    public void onSuccess(VideoBean response) {
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.onResult(code, new VideoBean());
                        Log.e("loadVideo", message);
                    }
                });
    }

    /**
     * The position is captured by the callback and set on the bean before the view is called, on
     * success and on failure alike.
     */
    private void addFollow(final int code, Map<String, String> params, final int position) {
        HttpClient.getInstance().post("http://api.portal.example/v1/follow", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean response) {
                        response.setItemPosition(position);
                        mView.onResult(code, response);
                    }

                    @Override
                    public void onFailure(String message) {
                        PostResultBean failed = new PostResultBean();
                        failed.setItemPosition(position);
                        mView.onResult(code, failed);
                        Log.e("doAddFollow", message);
                    }
                });
    }
}
