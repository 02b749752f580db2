/*
 * Turns the fragment's coded requests into HTTP calls and returns each reply to the view under the
 * same request code. Arguments arrive as positional varargs, so their order and types must match
 * the calls in MomentsFragment. Favor and follow replies carry the row position back; on network
 * errors an empty bean is sent in place of the reply.
 */
package cn.ralbevel.saigcn.app.moments.list;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MomentsPresenterImpl extends BaseHttpRequester implements MomentsPresenter {
  private final MomentsView view;

  public MomentsPresenterImpl(MomentsView view, Context context) {
    this.view = view;
  }

  /**
   * Codes other than 4129, 4162 and 4169 are ignored without a callback.
   */
  @Override
  public void request(final int what, Object... args) {
    Map<String, String> params;
    final int pos;
    switch (what) {
      case 4129:
        params = new HashMap<>();
        // args[0] is the minid cursor and args[1] the page size; both are sent as strings.
        params.put("minid", args[0] + "");
        params.put("pagesize", args[1] + "");
        loadMomentsList(what, params);
        break;
      case 4162:
        params = new HashMap<>();
        params.put("id", args[0] + "");
        // The casts require args[1] to be a String and args[3] an Integer, or a ClassCastException
        // is thrown.
        params.put("type", (String) args[1]);
        params.put("favor", args[2] + "");
        pos = (int) args[3];
        postFavor(what, params, pos);
        break;
      case 4169:
        params = new HashMap<>();
        params.put("user_id", args[0] + "");
        params.put("follow", args[1] + "");
        pos = (int) args[2];
        postFollow(what, params, pos);
        break;
    }
  }

  private void loadMomentsList(final int what, Map<String, String> params) {
    HttpClient.getInstance().get("http://api.appsite.example/v1/moments/list", params,
        new JsonCallback<MomentsBean>(MomentsBean.class) {
          @Override
          public void onSuccess(MomentsBean data) {
            view.onResult(what, data);
          }

          @Override
          public void onError(String error) {
            // An empty bean is still delivered so the view's handler runs and clears its refresh
            // indicators on failure.
            view.onResult(what, new MomentsBean());
            Log.e("loadMomentsList", error);
          }
        });
  }

  private void postFavor(final int what, Map<String, String> params, final int position) {
    HttpClient.getInstance().post("http://api.appsite.example/v1/favor", params,
        new JsonCallback<PostResultBean>(PostResultBean.class) {
          @Override
          public void onSuccess(PostResultBean data) {
            // The row position is stamped onto the reply because the server response does not
            // carry it.
            data.setItemPosition(position);
            view.onResult(what, data);
          }

          @Override
          public void onError(String error) {
            // The failure bean also carries the position so the view can revert the right row.
            PostResultBean failed = new PostResultBean();
            failed.setItemPosition(position);
            view.onResult(what, failed);
            Log.e("doAddFavor", error);
          }
        });
  }

  private void postFollow(final int what, Map<String, String> params, final int position) {
    HttpClient.getInstance().post("http://api.appsite.example/v1/follow", params,
        new JsonCallback<PostResultBean>(PostResultBean.class) {
          @Override
          public void onSuccess(PostResultBean data) {
            data.setItemPosition(position);
            view.onResult(what, data);
          }

          @Override
          public void onError(String error) {
            PostResultBean failed = new PostResultBean();
            failed.setItemPosition(position);
            view.onResult(what, failed);
            Log.e("doAddFollow", error);
          }
        });
  }
}
