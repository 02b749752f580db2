/*
 * Turns a publish request into a multipart upload. Code 4128 expects the content string first and
 * the image list second. Each image with a non-empty path becomes a file part, and the parts are
 * posted together with the text. Both the success and failure callbacks report to the view under
 * the same code; on failure it receives a newly constructed PostResultBean and the error is
 * logged. Any other code does nothing.
 */
package cn.ralbevel.saigcn.app.appsaig.moments.add;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentsAddPresenterImpl extends BaseHttpRequester implements MomentsAddPresenterContract {
    private final MomentsAddView view;

    public MomentsAddPresenterImpl(MomentsAddView view) {
        this.view = view;
        Context context = (Context) view;
    }

    @Override
    public void request(final int code, Object... params) {
        if (code == 4128) {
            Map<String, String> args = new HashMap<>();
            args.put("content", (String) params[0]);
            Map<String, File> files = new HashMap<>();
            List<ImageItem> images = (ArrayList<ImageItem>) params[1];
            for (int i = 0; i < images.size(); i++) {
                ImageItem image = images.get(i);
                if (!TextUtils.isEmpty(image.path)) {
                    // Part names use the image's list index, so skipped images leave gaps: if
                    // image 1 has no path, the parts are file[0] and file[2].
                    files.put(String.format("file[%d]", i), new File(image.path));
                }
            }
            // The text field and the file parts are sent in the same upload call.
            postMoments(code, args, files);
        }
    }

    private void postMoments(final int code, Map<String, String> params, Map<String, File> files) {
        String requestURL = "https://api.sharing-app.example/v1/moments/add";
        HttpClient.getInstance().upload(requestURL, params, files, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean resultBean) {
                view.onResult(code, resultBean);
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e("doPublishMoments", errorMessage);
                // On failure the view still gets a callback, so the activity can hide its loading
                // indicator.
                view.onResult(code, new PostResultBean());
            }
        });
    }


}
