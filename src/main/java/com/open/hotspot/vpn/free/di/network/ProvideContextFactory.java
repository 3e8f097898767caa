/*
 * Hands out the application context held by AppModule; instances come only from create, since the
 * constructor is private.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;

import dagger.internal.Factory;

public final class ProvideContextFactory implements Factory<Context> {
    private final AppModule module;

    private ProvideContextFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideContextFactory create(AppModule module) {
        return new ProvideContextFactory(module);
    }

    @Override
    public Context get() {
        return module.provideContext();
    }
}
