/*
 * Turns the match list screen's coded requests into HTTP GET calls and hands each parsed reply
 * back to the view under the same code. Code 4103 fetches filter options with no query arguments.
 * Code 4104 builds the page, pagesize and four filter arguments from its parameters. Errors are
 * logged and answered with a newly constructed bean, so the view gets an onResult call for every
 * request either way.
 */
package cn.ralbevel.saigcn.app.appsaig.match.list;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.bean.saig.MatchOptionsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MatchPresenterImpl extends BaseHttpRequester implements MatchPresenter {
    private final MatchView view;

    public MatchPresenterImpl(MatchView view) {
        this.view = view;
    }

    @Override
    public void request(int what, Object... params) {
        // Codes other than 4103 and 4104 are ignored and produce no reply.
        switch (what) {
            case 4103:
                loadOptions(what);
                break;
            case 4104:
                Map<String, String> args = new HashMap<>();
                // Parameters must be, in order, two Integers (page, page size) and four Strings
                // (province, year, month, category). A wrong type throws ClassCastException and
                // fewer than six throws ArrayIndexOutOfBoundsException. For example, (1, 15, "0",
                // "0", "0", "0") sends page=1 and pagesize=15 with all filters at 0.
                args.put("page", "" + ((Integer) params[0]).intValue());
                args.put("pagesize", "" + ((Integer) params[1]).intValue());
                args.put("province", (String) params[2]);
                args.put("year", (String) params[3]);
                args.put("month", (String) params[4]);
                args.put("category", (String) params[5]);
                loadMatchList(what, args);
                break;
        }
    }

    /* 获取选项数据 */
    private void loadOptions(final int what) {
        HttpClient.getInstance().get("http://api.matchhub.example/v1/match/options", null,
                new JsonCallback<MatchOptionsBean>(MatchOptionsBean.class) {
                    @Override
                    public void onSuccess(MatchOptionsBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        // A failure still calls onResult, with an empty bean, so the screen is not
                        // left waiting on its spinner.
                        view.onResult(what, new MatchOptionsBean());
                        Log.e("loadMatchOptions", error);
                    }
                });
    }

    /* 获取赛事列表 */
    private void loadMatchList(final int what, Map<String, String> args) {
        HttpClient.getInstance().get("http://api.matchhub.example/v1/match/list", args,
                new JsonCallback<MatchBean>(MatchBean.class) {
                    @Override
                    public void onSuccess(MatchBean bean) {
                        view.onResult(what, bean);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(what, new MatchBean());
                        Log.e("loadMatch", error);
                    }
                });
    }
}
