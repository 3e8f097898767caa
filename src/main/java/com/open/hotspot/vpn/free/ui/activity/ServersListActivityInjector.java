package com.open.hotspot.vpn.free.ui.activity;

import com.squareup.picasso.Picasso;

/**
 * Direct field assignment; imageLoader must stay visible within this package.
 */
public final class ServersListActivityInjector {
    public static void inject(ServersListActivity target, Picasso imageLoader) {
        target.imageLoader = imageLoader;
    }
}
