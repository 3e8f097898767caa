/*
 * Supplies the Picasso image loader: get() obtains the context and the OkHttp downloader from
 * their providers and passes them to AppModule, which builds a Picasso that uses that downloader.
 * This class keeps no instance, so each get() builds a new Picasso.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProvidePicassoFactory implements Factory<Picasso> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<OkHttp3Downloader> downloaderProvider;

    private ProvidePicassoFactory(AppModule module, Provider<Context> contextProvider, Provider<OkHttp3Downloader> downloaderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.downloaderProvider = downloaderProvider;
    }

    public static ProvidePicassoFactory create(AppModule module, Provider<Context> contextProvider, Provider<OkHttp3Downloader> downloaderProvider) {
        return new ProvidePicassoFactory(module, contextProvider, downloaderProvider);
    }

    @Override
    public Picasso get() {
        return module.providePicasso(contextProvider.get(), downloaderProvider.get());
    }
}
