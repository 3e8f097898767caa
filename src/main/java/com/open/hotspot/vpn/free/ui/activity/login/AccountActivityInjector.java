/*
 * Sets the package-private apiService of an AccountActivity to the given AccountApi.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import com.open.hotspot.vpn.free.api.AccountApi;

public final class AccountActivityInjector {
    public static void inject(AccountActivity target, AccountApi apiService) {
        target.apiService = apiService;
    }
}
