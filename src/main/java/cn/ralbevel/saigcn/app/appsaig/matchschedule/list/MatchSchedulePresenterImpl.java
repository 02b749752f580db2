/*
 * Turns the two match schedule operation codes into HTTP requests and passes each parsed response
 * to the view through onResult, under the same code. On failure the view still gets a call, with a
 * newly constructed bean, so the screen can leave its loading state. The error text only goes to
 * the log.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.list;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleBean;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleOptionsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MatchSchedulePresenterImpl extends BaseHttpRequester implements MatchSchedulePresenter {

    public static final int OPERATION_OPTIONS = 4178;
    public static final int OPERATION_LIST = 4115;

    private final MatchScheduleView view;

    public MatchSchedulePresenterImpl(MatchScheduleView view) {
        this.view = view;
    }

    /**
     * For OPERATION_LIST, params must be page and page size as Integer, then province, year, month
     * and status as String, in that order; other types throw ClassCastException. Example: (1, 15,
     * "0", "0", "0", "0") becomes page "1", pagesize "15" and four "0" filters. Unknown codes do
     * nothing.
     */
    @Override
    public void request(int operation, Object... params) {
        switch (operation) {
            case OPERATION_OPTIONS:
                requestOptions(operation);
                break;
            case OPERATION_LIST:
                Map<String, String> map = new HashMap<>();
                map.put("page", "" + (int) params[0]);
                map.put("pagesize", "" + (int) params[1]);
                map.put("province", (String) params[2]);
                map.put("year", (String) params[3]);
                map.put("month", (String) params[4]);
                map.put("status", (String) params[5]);

                requestList(operation, map);
                break;
        }
    }

    private void requestOptions(final int what) {
        String requestUrl = "http://api.app.example/v1/matchschedule/options";
        HttpClient.getInstance().request(requestUrl, null, new JsonCallback<MatchScheduleOptionsBean>(MatchScheduleOptionsBean.class) {
            @Override
            public void onSuccess(MatchScheduleOptionsBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String errMsg) {
                view.onResult(what, new MatchScheduleOptionsBean());
                Log.e("loadOptions", errMsg);
            }
        });
    }

    private void requestList(final int what, Map<String, String> requestParams) {
        String requestUrl = "http://api.app.example/v1/matchschedule/list";
        HttpClient.getInstance().request(requestUrl, requestParams, new JsonCallback<MatchScheduleBean>(MatchScheduleBean.class) {
            @Override
            public void onSuccess(MatchScheduleBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String errMsg) {
                view.onResult(what, new MatchScheduleBean());
                Log.e("loadMatchSchedule", errMsg);
            }
        });
    }

}
