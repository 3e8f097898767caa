package com.open.hotspot.vpn.free.ui.activity.login;

import com.open.module.api.ApiService;

public final class AccountActivityInjector {
    public static void inject(AccountActivity target, ApiService apiService) {
        target.apiService = apiService;
    }
}
