/*
 * Static helpers: a null-or-empty list test and a click debounce shared by all callers.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.util;

import java.util.List;

public class DebounceUtils {
    /**
     * 判断列表是否为空
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static long lastClickTime;

    //快速点击
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long disTime = time - lastClickTime;
        // A tap less than 800 ms after the last accepted one is rejected and leaves the timestamp
        // unchanged.
        if (0L < disTime && disTime < 800L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
