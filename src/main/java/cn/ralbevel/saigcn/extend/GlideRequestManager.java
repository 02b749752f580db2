package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * 返回自定义RequestBuilder与RequestOptions的RequestManager子类
 */
public class GlideRequestManager extends RequestManager {

    /**
     * The builders it hands out are GlideRequestBuilder, so chained calls keep the narrowed types.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * These casts hold only if the parent creates its builders through a(Class) below. A builder
     * made any other way throws ClassCastException.
     */
    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> e() {
        return (GlideRequestBuilder<Drawable>) super.e();
    }

    @Override
    public GlideRequestBuilder<GifDrawable> f() {
        return (GlideRequestBuilder<GifDrawable>) super.f();
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(
            Class<ResourceType> resourceClass) {
        // Passes resourceClass, b and c on unchanged. Building the subclass here is what lets the
        // casts above succeed.
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Object model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    protected void a(RequestOptions toSet) {
        // The parent only ever receives GlideRequestOptions. Other options are copied into a new
        // GlideRequestOptions, and the argument itself is not passed on.
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideRequestOptions().a(toSet));
        }
    }
}
