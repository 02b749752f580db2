// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
