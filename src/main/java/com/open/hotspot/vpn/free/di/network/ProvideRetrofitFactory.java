/*
 * Supplies Retrofit: get() takes the client from the OkHttpClient provider first, then the
 * context, and hands them to AppModule, which reads the API base address from the context's
 * resources. Each call builds a new Retrofit, since nothing is stored here beyond the module and
 * the two providers.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {
    private final AppModule module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Context> contextProvider;

    private ProvideRetrofitFactory(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.contextProvider = contextProvider;
    }

    public static ProvideRetrofitFactory create(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
        return new ProvideRetrofitFactory(module, clientProvider, contextProvider);
    }

    @Override
    public Retrofit get() {
        return module.provideRetrofit(clientProvider.get(), contextProvider.get());
    }
}
