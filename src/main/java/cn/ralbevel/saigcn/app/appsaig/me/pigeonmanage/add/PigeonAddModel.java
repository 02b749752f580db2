/*
 * Turns a numeric request code and a positional argument list into one of three HTTP calls for a
 * pigeon record: loading form options, adding a record, or editing one. request builds a map of
 * string fields, and for add or edit also a map of photo files, then passes them to a private
 * method that makes the call through the shared HttpClient. Each callback answers the view under
 * the code it was requested with. It passes the parsed bean on success, or a newly constructed
 * empty bean on failure, so the view gets a reply for every call that is sent.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PigeonAddModel extends BaseHttpRequester implements PigeonAddPresenter {

    /**
     * Receives every reply; it is read from inside the network callbacks.
     */
    private final PigeonAddView view;

    public PigeonAddModel(PigeonAddView view) {
        this.view = view;
        // The cast requires the view to be a Context; any other implementation throws
        // ClassCastException during construction.
        Context context = (Context) view;
    }

    /**
     * Dispatches on msgWhat. A code other than 4119, 4117 or 4118 matches no case and sends
     * nothing, so the view gets no reply. The params must follow that code's positional layout
     * exactly: each int slot must hold an Integer, because the (int) cast unboxes it and throws on
     * null or on another type.
     */
    @Override
    public void request(int msgWhat, Object... params) {
        Map<String, String> strParams;
        Map<String, File> files;

        switch (msgWhat) {
            case 4119:
                strParams = new HashMap<>();
                strParams.put("action", "add");
                // The options request carries only action=add.
                loadOptions(msgWhat, strParams);
                break;
            // Add expects 16 arguments: indices 0 to 11 are the record fields, and 12 to 15 are
            // local photo paths in the order full, eye, wing, other.
            case 4117:
                strParams = new HashMap<>();
                // Ints become strings by concatenation, so a nation of 3 is sent as "3".
                strParams.put("nation", "" + (int) params[0]);
                strParams.put("status", "" + (int) params[1]);
                strParams.put("category", "" + (int) params[2]);
                strParams.put("ring", (String) params[3]);
                strParams.put("sub_ring", (String) params[4]);
                strParams.put("name", (String) params[5]);
                strParams.put("gender", "" + (int) params[6]);
                strParams.put("birthday", (String) params[7]);
                strParams.put("feather_color", "" + (int) params[8]);
                strParams.put("eyesand", "" + (int) params[9]);
                strParams.put("source", "" + (int) params[10]);
                strParams.put("intro", (String) params[11]);
                files = new HashMap<>();
                String photoFull = (String) params[12];
                // A null or empty path leaves that photo out of the file map, so an add with no
                // photos sends an empty map.
                if (!TextUtils.isEmpty(photoFull)) files.put("photo_full", new File(photoFull));
                String photoEye = (String) params[13];
                if (!TextUtils.isEmpty(photoEye)) files.put("photo_eye", new File(photoEye));
                String photoWing = (String) params[14];
                if (!TextUtils.isEmpty(photoWing)) files.put("photo_wing", new File(photoWing));
                String photoOther = (String) params[15];
                if (!TextUtils.isEmpty(photoOther)) files.put("photo_other", new File(photoOther));
                addPigeon(msgWhat, strParams, files);
                break;
            // Edit expects 15 arguments. It sends the record id first and has no nation or ring,
            // so the later fields sit one index lower than in the add case: gender is params[5]
            // here but params[6] there, and the photos are at indices 11 to 14.
            case 4118:
                strParams = new HashMap<>();
                strParams.put("id", "" + (int) params[0]);
                strParams.put("status", "" + (int) params[1]);
                strParams.put("category", "" + (int) params[2]);
                strParams.put("sub_ring", (String) params[3]);
                strParams.put("name", (String) params[4]);
                strParams.put("gender", "" + (int) params[5]);
                strParams.put("birthday", (String) params[6]);
                strParams.put("feather_color", "" + (int) params[7]);
                strParams.put("eyesand", "" + (int) params[8]);
                strParams.put("source", "" + (int) params[9]);
                strParams.put("intro", (String) params[10]);
                files = new HashMap<>();
                // photoFull and the other path variables were declared in the add case; switch
                // cases share one scope, so here they are only assigned.
                photoFull = (String) params[11];
                if (!TextUtils.isEmpty(photoFull)) files.put("photo_full", new File(photoFull));
                photoEye = (String) params[12];
                if (!TextUtils.isEmpty(photoEye)) files.put("photo_eye", new File(photoEye));
                photoWing = (String) params[13];
                if (!TextUtils.isEmpty(photoWing)) files.put("photo_wing", new File(photoWing));
                photoOther = (String) params[14];
                if (!TextUtils.isEmpty(photoOther)) files.put("photo_other", new File(photoOther));
                editPigeon(msgWhat, strParams, files);
                break;
        }
    }

    /**
     * Fetches the option lists with a GET; on failure the view still receives a PigeonOptionsBean,
     * built with its no-arg constructor.
     */
    private void loadOptions(final int msgWhat, Map<String, String> params) {
        HttpClient.getInstance().get("https://api.app.example/v1/pigeon/options", params, new JsonCallback<PigeonOptionsBean>(PigeonOptionsBean.class) {
            @Override
            public void onSuccess(PigeonOptionsBean result) {
                view.onResult(msgWhat, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(msgWhat, new PigeonOptionsBean());
                Log.e("loadPigeonOptions", error);
            }
        });
    }

    /**
     * Sends the fields and any photo files through HttpClient.upload; a failure is logged and then
     * answered with an empty PostResultBean, so the view still gets a reply for this code.
     */
    private void addPigeon(final int msgWhat, Map<String, String> params, Map<String, File> files) {
        HttpClient.getInstance().upload("https://api.app.example/v1/pigeon/add", params, files, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean result) {
                view.onResult(msgWhat, result);
            }

            @Override
            public void onFailure(String error) {
                Log.e("doAddPigeon", error);
                view.onResult(msgWhat, new PostResultBean());
            }
        });
    }

    /**
     * Same flow as addPigeon, but against the edit endpoint; the record to change is picked by the
     * id field that request put into params.
     */
    private void editPigeon(final int msgWhat, Map<String, String> params, Map<String, File> files) {
        HttpClient.getInstance().upload("https://api.app.example/v1/pigeon/edit", params, files, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean result) {
                view.onResult(msgWhat, result);
            }

            @Override
            public void onFailure(String error) {
                Log.e("doEditPigeon", error);
                view.onResult(msgWhat, new PostResultBean());
            }
        });
    }
}
