/*
 * Supplies the preferences file that the OkHttp client reads the login token from: get() fetches
 * the context from its provider and has AppModule open the file through AppPrefs. The result is
 * not kept here, and each call goes back to the module.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    private ProvideSharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideSharedPreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
        return new ProvideSharedPreferencesFactory(module, contextProvider);
    }

    @Override
    public SharedPreferences get() {
        return module.provideSharedPreferences(contextProvider.get());
    }
}
