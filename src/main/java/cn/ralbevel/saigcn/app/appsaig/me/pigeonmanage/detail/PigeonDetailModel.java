/*
 * Maps the detail screen's two request codes onto HTTP calls: 4121 fetches one pigeon record by
 * id, and 4160 deletes a record given its type and id. Each callback answers the view under the
 * requesting code, passing the parsed bean on success or a newly constructed empty bean on
 * failure.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PigeonDetailBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class PigeonDetailModel extends BaseHttpRequester implements PigeonDetailPresenter {

    private final PigeonDetailView view;

    public PigeonDetailModel(PigeonDetailView view) {
        this.view = view;
        // The cast requires the view to be a Context; otherwise construction throws
        // ClassCastException.
        Context context = (Context) view;
    }

    /**
     * Delete expects a String type followed by an Integer id, and detail expects only an Integer
     * id. Any other code sends nothing.
     */
    @Override
    public void request(int msgWhat, Object... params) {
        Map<String, String> strParams;

        switch (msgWhat) {
            case 4160:
                strParams = new HashMap<>();
                strParams.put("type", (String) params[0]);
                strParams.put("id", "" + (int) params[1]);
                deleteRecord(msgWhat, strParams);
                break;
            case 4121:
                strParams = new HashMap<>();
                strParams.put("id", "" + (int) params[0]);
                loadDetail(msgWhat, strParams);
                break;
        }
    }

    private void loadDetail(final int msgWhat, Map<String, String> params) {
        HttpClient.getInstance().get("https://api.app.example/v1/pigeon/detail", params, new JsonCallback<PigeonDetailBean>(PigeonDetailBean.class) {
            @Override
            public void onSuccess(PigeonDetailBean result) {
                view.onResult(msgWhat, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(msgWhat, new PigeonDetailBean());
                Log.e("loadPigeonDetail", error);
            }
        });
    }

    /**
     * Sends type and id with a POST rather than a GET; a failed call delivers an empty
     * PostResultBean first and is logged afterwards.
     */
    private void deleteRecord(final int msgWhat, Map<String, String> params) {
        HttpClient.getInstance().post("https://api.app.example/v1/deleterecord", params, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean result) {
                view.onResult(msgWhat, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(msgWhat, new PostResultBean());
                Log.e("doDeleteRecord", error);
            }
        });
    }
}
