/*
 * Three inject overloads are told apart by argument type, and each sets one HomeActivity field:
 * the Picasso image loader, the AccountApi helper or the GoogleServiceLauncher. Each overload
 * touches only its own field.
 */
package com.open.hotspot.vpn.free.ui.activity;

import com.squareup.picasso.Picasso;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher;

public final class HomeActivityInjector {
    public static void inject(HomeActivity target, Picasso imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void inject(HomeActivity target, AccountApi apiHelper) {
        target.apiHelper = apiHelper;
    }

    public static void inject(HomeActivity target, GoogleServiceLauncher upgradeManager) {
        target.upgradeManager = upgradeManager;
    }
}
