// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** Loads the picker's thumbnails (displayImage) and full images (displayImagePreview). */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
