/*
 * Real-name authentication screen that shows a bundled web page and lets it pick a photo through
 * the native image picker. startPicker saves the page's completion handler and opens the picker
 * grid. onActivityResult turns the chosen image into a JPEG data URL and passes it to that
 * handler. The shared picker is set up for single, cropped, square selection when the views are
 * created.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.image.PickerImageLoader;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import wendu.dsbridge.CompletionHandler;

/**
 * 实名认证
 */

public class RealnameAuthActivity extends BaseWebViewActivity {


    /**
     * Handler from the latest startPicker call; a newer call replaces it, so only the last request
     * receives an image.
     */
    private CompletionHandler<String> callback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_auth;
    }

    // set up the shared image picker with a rectangular 1000 x 1000 crop
    private void configureImagePicker(){
        // Settings go on the shared instance from getInstance, so they must be applied before
        // startPicker opens the grid.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * The grid is built from the given context, but the result comes back to this activity under
     * 18100.
     */
    public void startPicker(final Context context, final CompletionHandler<String> callback) {
        this.callback = callback;
        startActivityForResult(new Intent(context, ImageGridActivity.class), 18100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent the callback is not completed.
        if (data == null) return;
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        switch (requestCode){
            case 18100:
                // Multi mode is off, so only the first item is used.
                ImageItem item = images.get(0);
                // The page gets the picked image itself, as a JPEG data URL it can show and upload.
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 90 of 100; NO_WRAP keeps the Base64 text on one line, as a data URL
                // needs.
                BitmapFactory.decodeFile(item.path).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                callback.complete("data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView.loadUrl("file:///android_asset/web/pm_realnameAuth.html");
        webView.addJavascriptObject(new AuctionJsBridge(this), null);
        // Runs while the views are set up, before any pick can start.
        configureImagePicker();
    }
}
