/*
 * Turns coded requests with positional arguments into HTTP calls and hands each reply back to the
 * view under the same code. Code 4179 sends a GET for the user list, 4181 a GET for the filter
 * options, and 4169 a POST that follows or unfollows. When a request fails, an empty bean of the
 * matching type is still delivered, so the view gets a reply for every code it sends.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.association;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.AssociationOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class AssociationModelImpl extends BaseHttpRequester implements AssociationModel {

    /**
     * Receives every result, whether the request succeeded or failed.
     */
    private final AssociationView view;

    public AssociationModelImpl(AssociationView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... args) {
        switch (what) {
            case 4179:
                Map<String, String> param = new HashMap<>();
                param.put("type", "" + (int)args[0]);
                param.put("province", (String)args[1]);
                param.put("sort", (String)args[2]);
                param.put("page", "" + (int)args[3]);
                param.put("pagesize", "" + (int)args[4]);
                param.put("keyword", (String)args[5]);
                requestUserList(what, param);
                break;
            case 4181:
                param = new HashMap<>();
                param.put("role", "" + (int)args[0]);
                requestOptions(what, param);
                break;
            case 4169:
                param = new HashMap<>();
                param.put("user_id", "" + (int)args[0]);
                param.put("follow", "" + (int)args[1]);
                // The row position is not sent to the server. It is kept only so the callback can
                // report which row changed.
                requestFollow(what, param, (int)args[2]);
                break;
        }
    }

    private void requestOptions(final int what, Map<String, String> param) {
        HttpClient.getInstance().get("http://api.app.example/v1/user/options", param, new JsonCallback<AssociationOptionsBean>(AssociationOptionsBean.class) {
            @Override
            public void onSuccess(AssociationOptionsBean bean) {
                view.onResult(what, bean);
            }

            @Override
            public void onError(String e) {
                // An empty bean is delivered on error, so the view's missing-data check ends the
                // branch quietly.
                view.onResult(what, new AssociationOptionsBean());
                Log.e("loadUserOptions", e);
            }
        });
    }

    private void requestUserList(final int what, Map<String, String> param) {
        HttpClient.getInstance().get("http://api.app.example/v1/user/list", param, new JsonCallback<UserBean>(UserBean.class) {
            @Override
            public void onSuccess(UserBean bean) {
                view.onResult(what, bean);
            }

            @Override
            public void onError(String e) {
                // The activity stops its refresh spinner before it inspects this empty bean.
                view.onResult(what, new UserBean());
                Log.e("loadList", e);
            }
        });
    }

    private void requestFollow(final int what, Map<String, String> param, final int position) {
        HttpClient.getInstance().post("http://api.app.example/v1/follow", param, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean bean) {
                // the list position travels with the result so the row can be updated
                bean.setItemPosition(position);
                view.onResult(what, bean, position);
            }

            @Override
            public void onError(String e) {
                // Unlike the success path, this empty result has no item position set.
                view.onResult(what, new PostResultBean());
                Log.e("doAddFollow", e);
            }
        });
    }
}
