package com.open.hotspot.vpn.free.util;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Formats a store price given in micro-units with two decimals. Example: 4990000 gives "4.99".
     */
    public static String formatPrice(float priceMicros) {
        return String.format(Locale.US, "%.2f", priceMicros / 1000000f);
    }
}
