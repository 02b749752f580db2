/*
 * Implements the luck.picture.lib ImageEngine with Glide, turning each load call into a Glide
 * request on the given context and ImageView. Full images and grid thumbnails use a cross-fade
 * built fresh on each call, and GIFs load with no transition. Folder covers are decoded as bitmaps
 * and drawn with rounded corners. One lazily created instance is shared through getInstance.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.luck.picture.lib.engine.ImageEngine;

import cn.ralbevel.saigcn.R;

/**
 * 基于Glide的图片加载引擎
 */

public class GlideImageLoader implements ImageEngine {

    private GlideImageLoader() {

    }

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static GlideImageLoader sInstance;

    //单例模式
    public static GlideImageLoader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (GlideImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new GlideImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载图片，带淡入效果
     */
    @Override
    public void loadImage(Context context, String source, ImageView imageView) {
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        // With cross-fade enabled, the previous drawable fades out while the new one fades in,
        // instead of the new one only fading in on top of it.
        factory.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.build();
        Glide.with(context).load(source).transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(imageView);
    }

    /**
     * 加载gif图片
     */
    @Override
    public void loadAsGifImage(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext).asGif().load(url).into(imageView);
    }

    /**
     * 加载200x200的缩略图
     */
    @Override
    public void loadGridImage(Context mContext, String url, ImageView imageView) {
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        factory.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.build();
        // Decodes into a 200x200 box, center-cropped, and shows the placeholder drawable until the
        // image is ready.
        Glide.with(mContext).load(url).override(200, 200).centerCrop().apply(new RequestOptions().placeholder(R.drawable.picture)).transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(imageView);
    }

    /**
     * 加载图片到圆角
     */
    @Override
    public void loadFolderImage(final Context mContext, String url, final ImageView imageView) {
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        factory.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.build();
        // The override asks for 180x180, and sizeMultiplier 0.5 then halves that request. The
        // bitmap is therefore decoded at about 90x90 before the center crop.
        Glide.with(mContext).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).apply(new RequestOptions().placeholder(R.drawable.picture)).transition(BitmapTransitionOptions.withCrossFade(crossFadeFactory)).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // setResource is replaced so that the bitmap is wrapped in a rounded drawable
                // instead of being set on the view directly.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                        .create(mContext.getResources(), resource);
                // The radius is 8 pixels in the bitmap's own coordinates and is not scaled by
                // screen density.
                drawable.setCornerRadius(8);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
