/*
 * Adapts the banner library's image loader hook to the app's own ImageLoader helper.
 */
package cn.ralbevel.saigcn.image;

import android.content.Context;
import android.widget.ImageView;

import cn.ralbevel.saigcn.util.ImageLoader;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A path that is not a String throws ClassCastException here.
        ImageLoader.loadImage(context,(String)path,imageView);
    }
}
