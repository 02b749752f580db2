/*
 * Returns Glide's request manager for a context, cast to GlideRequestManager so calls chain
 * through its narrowed builders.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 简化Glide调用
 */

public final class GlideUtils {

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

}
