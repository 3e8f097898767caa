package com.open.hotspot.vpn.free;

import retrofit2.Retrofit;

/**
 * Sets App's package-private field directly, so this class must share App's package.
 */
public final class AppInjector {
    public static void inject(App app, Retrofit retrofit) {
        app.retrofit = retrofit;
    }
}
