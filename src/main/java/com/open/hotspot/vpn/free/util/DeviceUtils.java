package com.open.hotspot.vpn.free.util;

import android.content.Context;

/**
 * Device-side settings: the VPN protocol (0, 1 or 2, sent with each server request) and whether
 * the VPN connects at start.
 */
public class DeviceUtils {

    public static int getProtocol(Context context) {
        return AppPrefs.getPrefs(context).getInt("protocol", 0);
    }

    public static void setProtocol(Context context, int protocol) {
        AppPrefs.getPrefs(context).edit().putInt("protocol", protocol).apply();
    }

    public static boolean isAutoConnectEnabled(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("auto_connect", false);
    }

    public static void setAutoConnectEnabled(Context context, boolean enabled) {
        AppPrefs.getPrefs(context).edit().putBoolean("auto_connect", enabled).apply();
    }

    /**
     * The time the intro screen was last opened; the first launch time stays as LauncherActivity
     * stored it.
     */
    public static void recordTime(long time, Context context) {
        AppPrefs.getPrefs(context).edit().putLong("intro_time", time).apply();
    }
}
