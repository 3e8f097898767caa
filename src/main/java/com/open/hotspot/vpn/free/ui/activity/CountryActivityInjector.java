package com.open.hotspot.vpn.free.ui.activity;

import com.squareup.picasso.Picasso;

/**
 * Assigns the field directly; the fragments in ui.fragment read it too.
 */
public final class CountryActivityInjector {
    public static void inject(CountryActivity target, Picasso imageLoader) {
        target.imageLoader = imageLoader;
    }
}
