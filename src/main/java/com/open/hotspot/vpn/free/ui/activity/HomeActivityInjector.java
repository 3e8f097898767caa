package com.open.hotspot.vpn.free.ui.activity;

import com.d.b.t;
import com.open.module.api.ApiService;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher;

/**
 * Each method sets one package-private field directly, so this class must stay in HomeActivity's
 * package and match its field names.
 */
public final class HomeActivityInjector {
    public static void injectImageLoader(HomeActivity target, t imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void injectApiHelper(HomeActivity target, ApiService apiHelper) {
        target.apiHelper = apiHelper;
    }

    public static void injectUpgradeManager(HomeActivity target, GoogleServiceLauncher upgradeManager) {
        target.upgradeManager = upgradeManager;
    }
}
