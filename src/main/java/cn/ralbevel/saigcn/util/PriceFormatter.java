package cn.ralbevel.saigcn.util;

import java.util.Locale;

/**
 * 价格文本：保留两位小数
 */
public class PriceFormatter {

    public static String format(double price) {
        // Locale.US keeps a dot as the decimal separator: 12.5 gives "12.50".
        return String.format(Locale.US, "%.2f", price);
    }
}
