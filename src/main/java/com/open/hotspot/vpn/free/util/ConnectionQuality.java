/*
 * Builds drawable resource names from a quality level by appending one shared suffix to a prefix
 * for each kind of icon.
 */
package com.open.hotspot.vpn.free.util;

/**
 * Drawable names for a server's quality: 3 excellent, 2 good, anything else bad.
 */
public class ConnectionQuality {

    private static String level(int quality) {
        switch (quality) {
            case 3:
                return "excellent";
            case 2:
                return "good";
            default:
                return "bad";
        }
    }

    /**
     * Example: quality 3 gives "ic_connect_excellent"; 0, 1 or a negative value gives
     * "ic_connect_bad".
     */
    public static String getConnectIcon(int quality) {
        return "ic_connect_" + level(quality);
    }

    public static String getPointIcon(int quality) {
        return "ic_point_" + level(quality);
    }

    public static String getSimplePointIcon(int quality) {
        return "ic_simple_point_" + level(quality);
    }
}
