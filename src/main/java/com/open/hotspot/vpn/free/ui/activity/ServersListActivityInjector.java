package com.open.hotspot.vpn.free.ui.activity;

import com.squareup.picasso.Picasso;

/**
 * Direct field assignment; dataSource must stay visible within this package.
 */
public final class ServersListActivityInjector {
    public static void inject(ServersListActivity target, Picasso dataSource) {
        target.dataSource = dataSource;
    }
}
