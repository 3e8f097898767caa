/*
 * Sets a ServerActivity's imageLoader to the given Picasso instance by direct assignment.
 */
package com.open.hotspot.vpn.free.ui.activity;

import com.squareup.picasso.Picasso;

public final class ServerActivityInjector {
    public static void inject(ServerActivity target, Picasso imageLoader) {
        target.imageLoader = imageLoader;
    }
}
