/*
 * Fetches one schedule item's playback data over HTTP GET for request code 4116 and returns the
 * parsed bean to the view under that code. On error it logs the message and sends an empty bean
 * instead, so the view still gets an onResult call.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.detail;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleDetailBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MatchScheduleDetailPresenterImpl extends BaseHttpRequester implements MatchScheduleDetailPresenter {
    private final MatchScheduleDetailView view;

    public MatchScheduleDetailPresenterImpl(MatchScheduleDetailView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... params) {
        switch (what) {
            case 4116:
                Map<String, String> args = new HashMap<>();
                // The single Integer parameter is sent as the user_id argument; a non-Integer
                // throws ClassCastException, and other codes are ignored.
                args.put("user_id", "" + ((Integer) params[0]).intValue());
                loadPlayback(what, args);
                break;
        }
    }

    private void loadPlayback(final int what, Map<String, String> args) {
        HttpClient.getInstance().get("http://api.matchhub.example/v1/matchschedule/playback", args,
                new JsonCallback<MatchScheduleDetailBean>(MatchScheduleDetailBean.class) {
                    @Override
                    public void onSuccess(MatchScheduleDetailBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(what, new MatchScheduleDetailBean());
                        Log.e("loadMatchScheduleDetail", error);
                    }
                });
    }
}
