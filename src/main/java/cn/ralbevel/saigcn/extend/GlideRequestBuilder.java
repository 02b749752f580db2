/*
 * Subclass of Glide's RequestBuilder whose option, transition, listener and load methods are
 * overridden to narrow the return type. A chain started from GlideRequestManager therefore stays
 * typed as this builder. Option methods cast whatever the parent returns, while transition,
 * listener and load call the parent for its effect and return this object. Instances come from
 * GlideRequestManager.as, which is what lets that manager's casts succeed.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * 返回自身类型的{@link RequestBuilder}子类
 *
 * @param <TranscodeType> 请求转码得到的资源类型
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private: only code in this package, such as GlideRequestManager.as(Class), creates
     * these builders.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Unchecked because super.dontTransform() is typed with the parent's type. The cast fails unless it
     * returns a GlideRequestBuilder.
     */
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> asGif() {
        return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
    }

    /**
     * The parent's fluent methods return a builder of this builder's runtime class, either this
     * object or a clone of it, so each narrowing cast like this one succeeds.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is still a GlideRequestBuilder and
        // the cast holds.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int value) {
        // The resource id is drawn in the target while the request is still running.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // The multiplier scales the requested size before decoding; for example, 0.5 on a 180x180
        // request decodes at 90x90.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Sets which source and transformed data this request writes to and reads from the disk
        // cache.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int value) {
        // The resource id is shown in the target when the load fails.
        return (GlideRequestBuilder<TranscodeType>) super.error(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean allow) {
        // Passing true makes this request bypass the memory cache.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(allow);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // The decode size is taken from these two values instead of from the target view's
        // measured size.
        return (GlideRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Y ties the value's type to the option's type, so a mismatched option and value pair does
        // not compile.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Generic varargs makes the array creation unchecked at the caller. The method is deprecated
     * and passes the array to super.transforms unchanged.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public GlideRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Calls the parent to record the transition on this builder, then returns this. The chain
        // keeps the subclass type without a cast.
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        // Same pattern as transition: the parent call records the listener, and this object is
        // returned for chaining.
        super.listener(targetListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // Accepts any model type Glide can load, such as a Uri, File or resource id. The String
        // overload below handles paths and URLs.
        super.load(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }
}
