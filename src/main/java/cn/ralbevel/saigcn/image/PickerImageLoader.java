/*
 * Routes the image picker's thumbnail and preview loads to the app's ImageLoader helper.
 */
package cn.ralbevel.saigcn.image;

import android.app.Activity;
import android.widget.ImageView;

import cn.ralbevel.saigcn.util.ImageLoader;

public class PickerImageLoader implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height hints are ignored, so both display methods load images the same
        // way.
        ImageLoader.loadImage(activity,path,imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.loadImage(activity,path,imageView);
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void clearMemoryCache() {

    }
}
