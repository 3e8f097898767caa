package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class BatteryUtils {

    /**
     * Opens the system list of battery optimisations, where the user can exempt the VPN.
     */
    public static void openBatterySettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
