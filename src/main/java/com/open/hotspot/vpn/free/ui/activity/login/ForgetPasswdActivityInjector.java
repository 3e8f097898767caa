/*
 * Sets the package-private apiService of a ForgetPasswdActivity to the given AccountApi instance.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import com.open.hotspot.vpn.free.api.AccountApi;

public final class ForgetPasswdActivityInjector {
    public static void inject(ForgetPasswdActivity target, AccountApi apiService) {
        target.apiService = apiService;
    }
}
