package com.open.hotspot.vpn.free.di.network;

import com.open.hotspot.vpn.free.util.ActivityCollector;

import dagger.internal.Factory;

public final class ProvideUtilFactory implements Factory<ActivityCollector> {
    private final AppModule module;

    private ProvideUtilFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideUtilFactory create(AppModule module) {
        return new ProvideUtilFactory(module);
    }

    @Override
    public ActivityCollector get() {
        return module.provideUtil();
    }
}
