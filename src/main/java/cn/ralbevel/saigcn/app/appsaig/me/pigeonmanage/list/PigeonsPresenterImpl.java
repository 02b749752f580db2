/*
 * Turns the list screen's numbered requests into HTTP GET calls and hands each reply back to the
 * view through onResult under the same what code. Code 4119 fetches filter options with no
 * parameters, and 4120 maps positional arguments into named query parameters. On failure, both
 * callbacks log the message and pass a freshly constructed bean, so the view still gets a result
 * for the code.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PigeonBean;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class PigeonsPresenterImpl extends BaseHttpRequester implements PigeonsPresenter {
    /**
     * Receives every success reply and every failure bean.
     */
    private final PigeonsView view;

    public PigeonsPresenterImpl(PigeonsView view) {
        this.view = view;
        Context context = (Context) view;
    }

    @Override
    public void request(int what, Object... args) {
        switch (what) {
            case 4119:
                loadOptions(what);
                break;
            case 4120:
                // Expects args as page and pagesize (Integer), then status, category, gender,
                // year, feather color, eye sand and keyword (String); page 1 becomes "1". Fewer
                // than nine args, or other types, throw before any request is made.
                Map<String, String> map = new HashMap<>();
                map.put("page", (Integer) args[0] + "");
                map.put("pagesize", (Integer) args[1] + "");
                map.put("status", (String) args[2]);
                map.put("category", (String) args[3]);
                map.put("gender", (String) args[4]);
                map.put("year", (String) args[5]);
                map.put("featherColor", (String) args[6]);
                map.put("eyesand", (String) args[7]);
                map.put("keyword", (String) args[8]);

                loadList(what, map);
                break;
            default:
                break;
        }
    }

    private void loadOptions(final int what) {
        HttpClient.getInstance().get("https://api.pigeonclub.example/v1/pigeon/options",
                null, new JsonCallback<PigeonOptionsBean>(PigeonOptionsBean.class) {
                    @Override
                    public void onSuccess(PigeonOptionsBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The activity binds options only when errno is 0 and data is non-null, so
                        // this failure bean leaves the menu as it was.
                        view.onResult(what, new PigeonOptionsBean());
                        Log.e("loadManageOptions", msg);
                    }
                });
    }

    private void loadList(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.pigeonclub.example/v1/pigeon/list",
                map, new JsonCallback<PigeonBean>(PigeonBean.class) {
                    @Override
                    public void onSuccess(PigeonBean response) {
                        view.onResult(what, response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The activity treats the null data of this bean as a failed page.
                        view.onResult(what, new PigeonBean());
                        Log.e("loadPigeonList", msg);
                    }
                });
    }
}
