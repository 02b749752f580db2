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
     * Package-private: only code in this package, such as GlideRequestManager.a(Class), creates
     * these builders.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Unchecked because super.c() is typed with the parent's type. The cast fails unless it
     * returns a GlideRequestBuilder.
     */
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> asGif() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    /**
     * Like the options class, these overrides only narrow the return type. Each cast holds only if
     * the parent returns this builder or another GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> E() {
        return (GlideRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> F() {
        return (GlideRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G() {
        return (GlideRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.b(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.b(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean allow) {
        return (GlideRequestBuilder<TranscodeType>) super.a(allow);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.a(signature);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.a(decodeClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    /**
     * Generic varargs makes the array creation unchecked at the caller. The method is deprecated
     * and passes the array to super.a unchanged.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public GlideRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformations);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * This and the three methods below call the parent for its effect and return this, so the
     * result is always this builder, whatever the parent returns.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(RequestListener<TranscodeType> targetListener) {
        super.a(targetListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }
}
