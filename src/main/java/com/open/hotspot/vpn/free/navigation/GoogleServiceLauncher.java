/*
 * Starts GoogleServiceActivity from the given activity unless the stored x_pro_server flag is
 * true.
 */
package com.open.hotspot.vpn.free.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivity;

/**
 * Opens the upgrade screen, unless the account is already upgraded.
 */
public class GoogleServiceLauncher {

    private final SharedPreferences preferences;

    public GoogleServiceLauncher(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void openGoogleService(Activity activity) {
        // A missing flag reads as false, so on a fresh install the screen opens.
        if (!preferences.getBoolean("x_pro_server", false)) {
            activity.startActivity(new Intent(activity, GoogleServiceActivity.class));
        }
    }
}
