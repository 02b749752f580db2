package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：“固定卖家中心”（“我的”页读取）和卖家设置页的消息开关，各存一个键
 */
public class SettingsStore {

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("saigcn_settings", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context);
    }

    public boolean isFixedSellerCenter() {
        return prefs.getBoolean("fixed_seller_center", false);
    }

    public void setFixedSellerCenter(boolean fixed) {
        prefs.edit().putBoolean("fixed_seller_center", fixed).apply();
    }

    public boolean isMessageEnabled() {
        return prefs.getBoolean("message_enabled", true);
    }

    public void setMessageEnabled(boolean enabled) {
        prefs.edit().putBoolean("message_enabled", enabled).apply();
    }
}
