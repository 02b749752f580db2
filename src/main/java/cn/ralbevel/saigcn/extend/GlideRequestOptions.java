/*
 * RequestOptions subclass whose fluent methods return GlideRequestOptions, so option chains keep
 * this type when GlideRequestManager stores them. Each override calls the parent and narrows its
 * result, except lock, which returns this directly after the parent call. The class is final, so
 * the casts never meet a further subclass.
 */
package cn.ralbevel.saigcn.extend;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 返回自身类型的RequestOptions子类
 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Each override narrows the return type so that chained calls keep GlideRequestOptions. The
     * casts assume the parent returns this object or another object of this class; anything else
     * throws ClassCastException. GlideRequestManager.setRequestOptions copies any other options into this class
     * before storing them.
     */
    @Override
    public GlideRequestOptions lock() {
        // Locking happens in place, so the parent call is kept for its effect and this object is
        // returned without a cast.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        // Cloning copies the object along with its runtime class, so the cast holds.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean value) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(value);
    }

    @Override
    public GlideRequestOptions placeholder(int value) {
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        // A multiplier of 0.5 on a 180x180 request decodes at 90x90.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions error(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean allow) {
        return (GlideRequestOptions) super.skipMemoryCache(allow);
    }

    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        // For example, override(200, 200) fixes the decoded size at 200x200 pixels whatever size
        // the target has.
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions decode(Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies the values set on options onto this object. GlideRequestManager uses this to
        // convert plain options into this class.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // After autoClone, a later change is made on a copy instead of on locked options. The copy
        // comes from clone above, so it is still this class.
        return (GlideRequestOptions) super.autoClone();
    }
}
