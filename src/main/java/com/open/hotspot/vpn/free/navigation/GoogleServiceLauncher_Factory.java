/*
 * Dagger factory that builds a new GoogleServiceLauncher on each get() call. It reads the
 * SharedPreferences from its provider at that moment. Instances come only from create(), because
 * the constructor is private.
 */
package com.open.hotspot.vpn.free.navigation;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class GoogleServiceLauncher_Factory implements Factory<GoogleServiceLauncher> {
    private final Provider<SharedPreferences> preferencesProvider;

    private GoogleServiceLauncher_Factory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static GoogleServiceLauncher_Factory create(Provider<SharedPreferences> preferencesProvider) {
        return new GoogleServiceLauncher_Factory(preferencesProvider);
    }

    @Override
    public GoogleServiceLauncher get() {
        // The provider is asked on every call, so no launcher is kept between calls.
        return new GoogleServiceLauncher(preferencesProvider.get());
    }
}
