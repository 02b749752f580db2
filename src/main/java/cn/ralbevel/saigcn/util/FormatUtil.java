/*
 * Formats a string resource with String.format in the device's default locale.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;

/**
 * 用字符串资源格式化文本
 */
public class FormatUtil {

    public static String format(Context context, int formatId, Object... args) {
        return String.format(context.getString(formatId), args);
    }
}
