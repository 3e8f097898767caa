/*
 * Factory that gives out an ActivityCollector by calling AppModule's provideActivityCollector.
 * Each get() calls it again, and that method builds a new instance every time.
 */
package com.open.hotspot.vpn.free.di.network;

import com.open.hotspot.vpn.free.util.ActivityCollector;

import dagger.internal.Factory;

public final class ProvideActivityCollectorFactory implements Factory<ActivityCollector> {
    private final AppModule module;

    private ProvideActivityCollectorFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideActivityCollectorFactory create(AppModule module) {
        return new ProvideActivityCollectorFactory(module);
    }

    @Override
    public ActivityCollector get() {
        return module.provideActivityCollector();
    }
}
