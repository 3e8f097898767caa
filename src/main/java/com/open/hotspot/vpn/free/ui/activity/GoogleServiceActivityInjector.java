/*
 * Assigns the given AccountApi directly to the target GoogleServiceActivity's apiService field,
 * overwriting any earlier value.
 */
package com.open.hotspot.vpn.free.ui.activity;

import com.open.hotspot.vpn.free.api.AccountApi;

public final class GoogleServiceActivityInjector {
    public static void inject(GoogleServiceActivity target, AccountApi apiService) {
        target.apiService = apiService;
    }
}
