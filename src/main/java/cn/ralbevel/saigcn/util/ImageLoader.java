/*
 * Loads images into an ImageView through Glide, each public method adding one transform to the
 * shared request.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载（Glide）。地址为空时清空 ImageView。
 */
public class ImageLoader {

    private static RequestBuilder<Drawable> request(Context context, String url) {
        // Glide.with(context) ties the load to that context's lifecycle; an empty string becomes a
        // null model, so no fetch is tried for a blank address.
        return Glide.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        request(context, url).into(imageView);
    }

    /** 头像：圆形 */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // circleCrop crops to a circle within the view's bounds.
        request(context, url).circleCrop().into(imageView);
    }

    /** 居中裁剪填满 */
    public static void loadCropped(Context context, String url, ImageView imageView) {
        request(context, url).centerCrop().into(imageView);
    }

    /** 按给定宽度（px）加载，高度随图片比例 */
    public static void loadSized(Context context, String url, ImageView imageView, int width) {
        // Adjusting view bounds lets the ImageView height follow the drawable's ratio;
        // SIZE_ORIGINAL leaves the height unconstrained while width is fixed.
        imageView.setAdjustViewBounds(true);
        request(context, url).override(width, Target.SIZE_ORIGINAL).into(imageView);
    }
}
