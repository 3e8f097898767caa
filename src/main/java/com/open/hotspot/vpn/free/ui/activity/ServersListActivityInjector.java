package com.open.hotspot.vpn.free.ui.activity;

import com.d.b.t;

/**
 * Direct field assignment; dataSource must stay visible within this package.
 */
public final class ServersListActivityInjector {
    public static void inject(ServersListActivity target, t dataSource) {
        target.dataSource = dataSource;
    }
}
