/*
 * Reads and writes one boolean setting in its own preferences file.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：“固定卖家中心”，卖家设置页的开关写入，“我的”页读取以决定打开卖家中心还是买家中心
 */
public class SettingsStore {

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("saigcn_settings", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        // Builds a new wrapper on each call; Android returns the same underlying preferences
        // object for the same file name, so all wrappers see the same values.
        return new SettingsStore(context);
    }

    public boolean isFixedSellerCenter() {
        return prefs.getBoolean("fixed_seller_center", false);
    }

    public void setFixedSellerCenter(boolean fixed) {
        prefs.edit().putBoolean("fixed_seller_center", fixed).apply();
    }
}
