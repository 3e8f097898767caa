package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.model.Server;

/**
 * The server the user last chose (by host name) and its country, which random connect falls back
 * to.
 */
public class SelectionPrefs {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("selection", Context.MODE_PRIVATE);
    }

    public static void select(Server server) {
        prefs().edit().putString("server", server.getHostName())
                .putString("country", server.getCountryLong()).apply();
    }

    public static boolean hasSelectedServer() {
        return getSelectedServer() != null;
    }

    public static String getSelectedServer() {
        return prefs().getString("server", null);
    }

    public static String getSelectedCountry() {
        return prefs().getString("country", "");
    }
}
