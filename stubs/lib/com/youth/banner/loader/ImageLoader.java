// Stand-in for youth Banner 1.4.x (com.youth.banner): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills each page's ImageView with the image the banner was given for that page. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
