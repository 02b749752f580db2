/*
 * Turns request codes from the shed screen into HTTP calls and reports each reply to the ShedView
 * it was built with, tagged with the same code. request unpacks positional arguments into a
 * parameter map for each code, and each private method performs one GET or POST through the shared
 * HttpClient. On errors a freshly constructed bean is delivered in place of a reply, so the view
 * also hears about failures.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.ShedOptionsBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class ShedDataLoader extends BaseHttpRequester implements ShedDataSource {
    private final ShedView view;

    public ShedDataLoader(ShedView shedView) {
        view = shedView;
    }

    /**
     * params are positional and must match the code. 4179 takes type, province, sort, shedtype,
     * page, pagesize and keyword, with Integer type, page and pagesize. 4181 takes role, and 4169
     * takes user id, follow flag and row position. A value of the wrong type where an int is cast
     * throws ClassCastException, and a null there throws NullPointerException.
     */
    @Override
    public void request(final int what, Object... params) {
        switch (what) {
            // user list
            case 4179:
                Map<String, String> getParams = new HashMap<>();
                getParams.put("type", "" + (int) params[0]);
                getParams.put("province", (String) params[1]);
                getParams.put("sort", (String) params[2]);
                getParams.put("shedtype", (String) params[3]);
                getParams.put("page", "" + (int) params[4]);
                getParams.put("pagesize", "" + (int) params[5]);
                getParams.put("keyword", (String) params[6]);
                loadUserList(what, getParams);
                break;
            // filter options
            case 4181:
                Map<String, String> getOptions = new HashMap<>();
                getOptions.put("role", "" + (int) params[0]);
                loadOptions(what, getOptions);
                break;
            // follow / unfollow
            case 4169:
                Map<String, String> postParams = new HashMap<>();
                postParams.put("user_id", "" + (int) params[0]);
                postParams.put("follow", "" + (int) params[1]);
                // The row position is not sent to the server; it is handed to addFollow so the
                // reply can be matched to its row.
                addFollow(what, postParams, (int) params[2]);

            default:
                break;
        }
    }

    private void loadOptions(final int what, Map<String, String> getMap) {
        HttpClient.getInstance().get("https://api.app.example/v1/user/options", getMap, new JsonCallback<ShedOptionsBean>(ShedOptionsBean.class) {
            @Override
            public void onSuccess(ShedOptionsBean dataBean) {
                view.onResult(what, dataBean);
            }

            @Override
            public void onError(String errMsg) {
                view.onResult(what, new ShedOptionsBean());
                Log.e("loadUserOptions", errMsg);
            }
        });
    }

    private void loadUserList(final int what, Map<String, String> getMap) {
        HttpClient.getInstance().get("https://api.app.example/v1/user/list", getMap, new JsonCallback<UserBean>(UserBean.class) {
            @Override
            public void onSuccess(UserBean dataBean) {
                view.onResult(what, dataBean);
            }

            @Override
            public void onError(String errMsg) {
                // An empty bean is delivered so the view still receives a 4179 result after a
                // failed request.
                view.onResult(what, new UserBean());
                Log.e("loadList", errMsg);
            }
        });
    }

    private void addFollow(final int what, Map<String, String> map, final int position) {
        HttpClient.getInstance().post("https://api.app.example/v1/follow", map, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean bean) {
                // The position is stored on the reply bean, which is where the view reads it back.
                bean.setItemPosition(position);
                view.onResult(what, bean, position);
            }

            @Override
            public void onError(String errMsg) {
                PostResultBean failed = new PostResultBean();
                // The failure bean carries the position too, so the view can locate the toggled
                // row.
                failed.setItemPosition(position);
                view.onResult(what, failed);
                Log.e("doAddFollow", errMsg);
            }
        });
    }

}
