package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Context;
import android.content.Intent;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.image.PickerImageLoader;
import cn.ralbevel.saigcn.util.PriceFormatter;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

import wendu.dsbridge.a_2;

/**
 * 实名认证
 */

public class RealnameAuthActivity extends BaseWebViewActivity {


    /**
     * Set by startPicker and used when the picker result returns. A newer call replaces an earlier
     * callback.
     */
    private a_2<String> callback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_auth;
    }

    // set up the shared image picker with a rectangular 1000 x 1000 crop
    private void configureImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());
        imagePicker.d(true);
        imagePicker.a(true);
        imagePicker.c(true);
        imagePicker.b(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.c(1000);
        imagePicker.b(1000);
        imagePicker.d(1000);
        imagePicker.e(1000);
    }

    public void startPicker(final Context context, final a_2<String> callback) {
        this.callback = callback;
        // 18100 routes the picked image to callback in onActivityResult.
        startActivityForResult(new Intent(context, ImageGridActivity.class), 18100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and then nothing is reported to callback.
        if (data == null) return;
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        switch (requestCode){
            case 18100:
                // Only the first selected image is reported.
                ImageItem item = images.get(0);
                callback.a(PriceFormatter.format(item.path));
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView.loadUrl("file:///android_asset/web/pm_realnameAuth.html");
        webView.a(new AuctionJsBridge(this), null);
        // The shared ImagePicker singleton is reconfigured every time this screen sets up its
        // views, so its settings apply to later picks from this page.
        configureImagePicker();
    }
}
