/*
 * Declares injection for the server list screen and the single server screen, implemented by
 * ServerComponentImpl.
 */
package com.open.hotspot.vpn.free.component;

import com.open.hotspot.vpn.free.ui.activity.ServerActivity;
import com.open.hotspot.vpn.free.ui.activity.ServersListActivity;

public interface ServerComponent {

    void injectServersList(ServersListActivity serversListActivity);

    void injectServer(ServerActivity serverActivity);
}
