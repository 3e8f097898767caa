package com.open.hotspot.vpn.free.ui.activity;

import com.open.module.api.ApiService;

/**
 * Direct field assignment; the target field must stay visible within this package.
 */
public final class GoogleServiceActivityInjector {
    public static void inject(GoogleServiceActivity target, ApiService apiService) {
        target.apiService = apiService;
    }
}
