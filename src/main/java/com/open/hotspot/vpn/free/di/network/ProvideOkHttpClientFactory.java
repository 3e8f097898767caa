/*
 * Supplies the OkHttpClient: get() fetches the context and then the preferences from their
 * providers and passes both to AppModule. The client AppModule builds reads the login token from
 * those preferences on each request. Every get() builds a new client, as nothing is cached in this
 * class.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> preferencesProvider;

    private ProvideOkHttpClientFactory(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static ProvideOkHttpClientFactory create(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
        return new ProvideOkHttpClientFactory(module, contextProvider, preferencesProvider);
    }

    @Override
    public OkHttpClient get() {
        return module.provideOkHttpClient(contextProvider.get(), preferencesProvider.get());
    }
}
