/*
 * Thin wrappers over one preferences file, saigcn_prefs, shared by the app's small stores such as
 * the cart id and the payment record.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用偏好设置读写
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("saigcn_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" (and getInt reads it as 0), so an absent value cannot be told
        // apart from a stored empty one.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
