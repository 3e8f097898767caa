package com.open.hotspot.vpn.free.ui.activity.login;

import com.open.module.api.ApiService;

public final class ForgetPasswdActivityInjector {
    public static void inject(ForgetPasswdActivity target, ApiService apiService) {
        target.apiService = apiService;
    }
}
