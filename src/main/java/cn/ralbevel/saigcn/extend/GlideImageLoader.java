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

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private GlideImageLoader() {

    }

    private static GlideImageLoader sInstance;

    //单例模式
    public static GlideImageLoader getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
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
    public void a(Context context, String source, ImageView imageView) {
        // A new cross-fade factory is built on every call; none is shared between loads.
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        factory.a(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.a();
        Glide.d(context).a(source).a(DrawableTransitionOptions.b(crossFadeFactory)).a(imageView);
    }

    /**
     * 加载gif图片
     */
    @Override
    public void b(Context mContext, String url, ImageView imageView) {
        Glide.d(mContext).f().a(url).a(imageView);
    }

    /**
     * 加载200x200的缩略图
     */
    @Override
    public void c(Context mContext, String url, ImageView imageView) {
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        factory.a(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.a();
        Glide.d(mContext).a(url).a(200, 200).b().a(new RequestOptions().b(R.drawable.picture)).a(DrawableTransitionOptions.b(crossFadeFactory)).a(imageView);
    }

    /**
     * 加载图片到圆角
     */
    @Override
    public void d(final Context mContext, String url, final ImageView imageView) {
        DrawableCrossFadeFactory.Builder factory = new DrawableCrossFadeFactory.Builder();
        factory.a(true);
        DrawableCrossFadeFactory crossFadeFactory = factory.a();
        // mContext and imageView are final because the anonymous target reads them.
        Glide.d(mContext).b().a(url).a(180, 180).b().a(0.5f).a(new RequestOptions().b(R.drawable.picture)).a(BitmapTransitionOptions.b(crossFadeFactory)).a(new BitmapImageViewTarget(imageView) {
            @Override
            protected void a(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                        .a(mContext.getResources(), resource);
                drawable.a(8);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
