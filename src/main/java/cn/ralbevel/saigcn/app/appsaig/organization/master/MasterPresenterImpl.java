/*
 * Maps the master screen's request codes to HTTP calls and reports each parsed reply back to the
 * screen under the same code. request reads positional params, turns them into string fields and
 * chooses one of three senders: a GET for the user list, a GET for filter options or a POST for
 * follow. Each failure is still reported, with a freshly built bean, so the screen's handler
 * always runs. For follow, the row position is stamped on the result in both outcomes.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.master;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.AssociationOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MasterPresenterImpl extends BaseHttpRequester implements MasterPresenter {
    /**
     * Set once at construction; every callback reports to it.
     */
    private final MasterView view;

    public MasterPresenterImpl(MasterView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... params) {
        Map<String, String> map;
        switch (what) {
            case 4179:
                // 数据请求
                map = new HashMap<>();
                // Integers become strings by concatenation with "", so 5 becomes "5".
                map.put("type", "" + (int) params[0]);
                map.put("province", (String) params[1]);
                map.put("sort", (String) params[2]);
                map.put("page", "" + (int) params[3]);
                map.put("pagesize", "" + (int) params[4]);
                map.put("keyword", (String) params[5]);
                requestUserList(what, map);
                break;
            case 4181:
                // 会员筛选条件请求
                map = new HashMap<>();
                map.put("role", "" + (int) params[0]);
                requestOptions(what, map);
                break;
            case 4169:
                // 添加关注
                map = new HashMap<>();
                map.put("user_id", "" + (int) params[0]);
                map.put("follow", "" + (int) params[1]);
                // Position is never sent to the server; it is only carried to the callback. For
                // example, request(4169, 42, 0, 3) sends user_id "42" and follow "0" and tags the
                // reply with 3.
                requestFollow(what, map, (int) params[2]);
                break;
        }
    }

    private void requestUserList(final int what, Map<String, String> map) {
        String url = "http://api.portal.example/v1/user/list";
        HttpClient.getInstance().get(url, map,
                new JsonCallback<UserBean>(UserBean.class) {
                    @Override
                    public void onSuccess(UserBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onFailure(String err) {
                        // A failed load still reports, with a new UserBean, so the screen stops
                        // its spinner and its data check decides the rest.
                        view.onResult(what, new UserBean());
                        Log.e("loadList", err);
                    }
                });
    }

    private void requestOptions(final int what, Map<String, String> map) {
        String url = "http://api.portal.example/v1/user/options";
        HttpClient.getInstance().get(url, map,
                new JsonCallback<AssociationOptionsBean>(AssociationOptionsBean.class) {
                    @Override
                    public void onSuccess(AssociationOptionsBean result) {
                        view.onResult(what, result);
                    }

                    @Override
                    public void onFailure(String err) {
                        // Failure reports too, with a new bean; the screen binds options only when
                        // errno is 0 and data is present.
                        view.onResult(what, new AssociationOptionsBean());
                        Log.e("loadUserOptions", err);
                    }
                });
    }

    private void requestFollow(final int what, Map<String, String> map, final int position) {
        String url = "http://api.portal.example/v1/follow";
        HttpClient.getInstance().post(url, map,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean result) {
                        // 写入ItemPosition
                        result.setItemPosition(position);
                        view.onResult(what, result, position);
                    }

                    @Override
                    public void onFailure(String err) {
                        // The failure result also carries the position, which the screen needs to
                        // flip the tapped row's flag back.
                        PostResultBean failed = new PostResultBean();
                        failed.setItemPosition(position);
                        view.onResult(what, failed);
                        Log.e("doAddFollow", err);
                    }
                });
    }
}
