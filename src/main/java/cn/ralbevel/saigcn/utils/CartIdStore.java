/*
 * Keeps a single pending cart value under "cart_id" in the shared preferences, and each save
 * replaces the previous one.
 */
package cn.ralbevel.saigcn.utils;

import android.content.Context;

import cn.ralbevel.saigcn.util.PrefsUtils;

/**
 * 预存的购物车参数 "cartId#来源"，确认订单页读取后清除
 */
public class CartIdStore {

    public static void saveCartId(Context context, String cartId) {
        PrefsUtils.putString(context, "cart_id", cartId);
    }

    public static String getCartId(Context context) {
        // Returns "" when nothing is saved or after clearCartId.
        return PrefsUtils.getString(context, "cart_id");
    }

    public static void clearCartId(Context context) {
        PrefsUtils.remove(context, "cart_id");
    }
}
