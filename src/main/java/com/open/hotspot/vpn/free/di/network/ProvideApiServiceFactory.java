/*
 * Supplies the AccountApi: each get() first asks the Retrofit provider for a Retrofit, then has
 * ApiServiceModule create the service interface from it. Nothing is cached here, so every call
 * builds a fresh service object.
 */
package com.open.hotspot.vpn.free.di.network;

import com.open.hotspot.vpn.free.api.AccountApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;

public final class ProvideApiServiceFactory implements Factory<AccountApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    private ProvideApiServiceFactory(ApiServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static ProvideApiServiceFactory create(ApiServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new ProvideApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public AccountApi get() {
        return module.provideApiService(retrofitProvider.get());
    }
}
