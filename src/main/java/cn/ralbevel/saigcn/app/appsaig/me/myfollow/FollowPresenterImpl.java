/*
 * Turns the follow screen's request codes into HTTP calls and reports every reply, success or
 * failure, to the FollowView through onResult under the same code. Code 4177 GETs one page of
 * followed users. Code 4169 POSTs a follow or unfollow and carries the clicked list position on
 * the result bean, so the view can find the row again.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myfollow;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.FollowBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class FollowPresenterImpl extends BaseHttpRequester implements FollowPresenter {

    private final FollowView view;

    public FollowPresenterImpl(FollowView view) {
        this.view = view;
        Context context = (Context)view;
    }

    @Override
    public void request(int what, Object... args) {
        switch (what) {
            // followed users list: page, pagesize
            case 4177: {
                Map<String, String> params = new HashMap<>();
                // Arguments must be boxed ints in the order page, pagesize, and a missing or
                // non-Integer argument throws before any request is sent; for example, (1, 15)
                // sends page=1 and pagesize=15.
                params.put("page", ""+(int)args[0]);
                params.put("pagesize", ""+(int)args[1]);
                fetchFollowed(what, params);
                break;
            }
            // follow / unfollow: user id, follow flag, item position
            case 4169: {
                Map<String, String> params = new HashMap<>();
                // Arguments are user id, new follow flag (0 or 1), then list position; only the
                // first two go to the server.
                params.put("user_id", ""+(int)args[0]);
                params.put("follow", ""+(int)args[1]);
                sendFollow(what, params, (int)args[2]);
                break;
            }
        }
    }

    private void fetchFollowed(int what, Map<String, String> params) {
        HttpClient.getInstance().get("https://api.service.example/v1/me/followed", params, new JsonCallback<FollowBean>(FollowBean.class) {
            @Override
            public void onSuccess(FollowBean returnBean) {
                view.onResult(what, returnBean);
            }

            @Override
            public void onError(String error) {
                // An empty bean is still delivered so the view can end its loading state; the
                // error text only goes to the log.
                view.onResult(what, new FollowBean());
                Log.e("loadMeFollowedList", error);
            }
        });
    }

    private void sendFollow(int what, Map<String, String> params, int itemIdx) {
        HttpClient.getInstance().post("https://api.service.example/v1/follow", params, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean returnBean) {
                returnBean.setItemPosition(itemIdx);
                // The position is both set on the bean and passed as an extra argument.
                view.onResult(what, returnBean, itemIdx);
            }

            @Override
            public void onError(String error) {
                // The position travels on the failure bean too, so the row's flag can be put back.
                PostResultBean failed = new PostResultBean();
                failed.setItemPosition(itemIdx);
                view.onResult(what, failed);
                Log.e("doAddFollow", error);
            }
        });
    }
}
