/*
 * Stores and reads the login session in its own preferences file. saveLogin writes all four values
 * together, isLoggedIn checks the token and the expiry, and clearLoginInfo removes everything
 * except the mobile.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录信息（SharedPreferences）：token、手机号、角色和过期时间。
 * expire_time 是服务器给出的绝对时间（Unix 秒）。
 */
public class LoginChecker {

    private static final String PREFS = "login_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLogin(Context context, String token, String mobile, int role, long expireTime) {
        prefs(context).edit()
                .putString("token", token)
                .putString("mobile", mobile)
                .putInt("role", role)
                .putLong("expire_time", expireTime)
                .apply();
    }

    /** 有 token 且未过期 */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = prefs(context);
        // expire_time is in seconds and is scaled to milliseconds before the comparison, so a
        // stored 100 becomes 100000 ms. A missing value defaults to 0, so a session with no expiry
        // counts as logged out.
        return !TextUtils.isEmpty(sp.getString("token", null))
                && sp.getLong("expire_time", 0) * 1000 > System.currentTimeMillis();
    }

    public static String getLoginToken(Context context) {
        // Returns "" rather than null when no token is stored.
        return prefs(context).getString("token", "");
    }

    /** 上次登录的手机号，用于预填表单；退出登录后仍保留 */
    public static String getMobile(Context context) {
        return prefs(context).getString("mobile", "");
    }

    /** 角色 */
    public static int getLoginState(Context context) {
        // Gives 0 before any login and after clearLoginInfo.
        return prefs(context).getInt("role", 0);
    }

    /** 退出登录：清除 token、角色和过期时间 */
    public static void clearLoginInfo(Context context) {
        prefs(context).edit().remove("token").remove("role").remove("expire_time").apply();
    }
}
