/*
 * Builds Picasso's OkHttp downloader: each get() pulls an OkHttpClient from its provider and wraps
 * it through AppModule, so the downloader shares whatever client that provider returns. No
 * downloader is cached here; every call makes a new one.
 */
package com.open.hotspot.vpn.free.di.network;

import com.jakewharton.picasso.OkHttp3Downloader;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

public final class ProvideOkHttp3DownloaderFactory implements Factory<OkHttp3Downloader> {
    private final AppModule module;
    private final Provider<OkHttpClient> clientProvider;

    private ProvideOkHttp3DownloaderFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static ProvideOkHttp3DownloaderFactory create(AppModule module, Provider<OkHttpClient> clientProvider) {
        return new ProvideOkHttp3DownloaderFactory(module, clientProvider);
    }

    @Override
    public OkHttp3Downloader get() {
        return module.provideOkHttp3Downloader(clientProvider.get());
    }
}
