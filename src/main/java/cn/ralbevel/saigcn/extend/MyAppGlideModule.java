/*
 * AppGlideModule with no overrides, so Glide keeps its default settings.
 */
package cn.ralbevel.saigcn.extend;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {

}
