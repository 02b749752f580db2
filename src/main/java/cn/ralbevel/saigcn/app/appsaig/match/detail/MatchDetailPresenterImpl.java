/*
 * Fetches a match's detail over HTTP and hands the parsed bean back to its view under the caller's
 * request id. A failed call still answers with an empty bean, so the view always gets a reply and
 * judges the result from the bean's content.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MatchDetailBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MatchDetailPresenterImpl extends BaseHttpRequester implements MatchDetailPresenter{

    private final MatchDetailView view;

    public MatchDetailPresenterImpl(MatchDetailView view) {
        this.view = view;
    }

    @Override
    public void request(int requestId, Object... params) {
        // Only request id 4105 is handled, and its first param must be an Integer match id; any
        // other id is ignored.
        switch (requestId) {
            case 4105:
                requestDetail(requestId, (Integer) params[0]);
                break;
        }
    }

    private void requestDetail(final int requestId, int matchId) {
        Map<String, String> args = new HashMap<>();
        args.put("id", matchId + "");
        HttpClient.getInstance().get("http://api.matchsite.example/v1/match/detail", args, new JsonCallback<MatchDetailBean>(MatchDetailBean.class) {
            @Override
            public void onSuccess(MatchDetailBean response) {
                view.onResult(requestId, response);
            }

            @Override
            public void onFailure(String msg) {
                view.onResult(requestId, new MatchDetailBean());
                Log.e("loadMatchDetail", msg);
            }
        });
    }

}
