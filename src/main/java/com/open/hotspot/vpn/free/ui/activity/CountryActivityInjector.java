package com.open.hotspot.vpn.free.ui.activity;

import com.d.b.t;

/**
 * Assigns the field directly; it must stay package-private for this to compile.
 */
public final class CountryActivityInjector {
    public static void inject(CountryActivity target, t imageLoader) {
        target.imageLoader = imageLoader;
    }
}
