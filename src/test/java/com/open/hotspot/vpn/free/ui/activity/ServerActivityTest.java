/*
 * Checks a full connect and disconnect on the server screen, and that the connection state is
 * shared across screens. The test seeds one server, opens home so the shared repository is set up,
 * and then connects through a server screen opened with autoConnection. A second server screen
 * must show elapsed time counted from the connection, not from its own opening. Pressing connect
 * there must clear the stored flag and the shared current server.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.settle;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    @Test
    public void connectsCountsFromTheConnectionOnEveryScreenThenDisconnects() throws Exception {
        // With no @Before here, the test clears preferences itself before seeding the repository.
        TestSupport.clearPrefs();
        new ServerRepository(RuntimeEnvironment.getApplication()).replaceServers(
                Collections.singletonList(server("de-1", "127.0.1.4", "DE", "Germany", 0, 2)));
        // Home is set up first; its view is checked later for the connected flag, and the server
        // is read from BaseActivity's static repository after this.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Server de = BaseActivity.serverRepository.getServer("de-1");
        // The server travels as a Parcelable extra keyed by its class's canonical name, which the
        // screen reads back.
        Intent open = new Intent(home, ServerActivity.class).putExtra(Server.class.getCanonicalName(), de);

        // A copy of the intent gets autoConnection, so the later screen built from the plain
        // intent does not connect again.
        ServerActivity first = Robolectric.buildActivity(ServerActivity.class,
                new Intent(open).putExtra("autoConnection", true)).setup().get();
        TextView status = first.findViewById(R.id.serverStatus);
        assertTrue(waitUntil(() -> status.getText().toString().equals(first.getString(R.string.server_status_connected))));
        // The connection state is persisted under "current_server_connected" in the "preferences"
        // file.
        SharedPreferences stored = first.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean("current_server_connected", false));
        assertEquals("de-1", BaseActivity.currentServer.getHostName());
        // Home's flag background turning visible shows that the connection state reaches other
        // open screens.
        assertEquals(View.VISIBLE, home.findViewById(R.id.serviceFlagBg).getVisibility());

        // Letting about 2.2 s pass means a timer counted from the connection must read at least
        // two seconds.
        settle(2200);
        ServerActivity second = Robolectric.buildActivity(ServerActivity.class, open).setup().get();
        TextView elapsed = second.findViewById(R.id.serverElapsed);
        assertTrue(waitUntil(() -> elapsed.getText().length() > 0));
        assertTrue("counts from the connection, not from this screen: " + elapsed.getText(),
                elapsed.getText().toString().compareTo("00:00:02") >= 0);

        // Pressing connect while connected disconnects, and this clears the stored flag and the
        // static current server.
        second.findViewById(R.id.serverConnect).performClick();
        assertFalse(stored.getBoolean("current_server_connected", true));
        assertNull(BaseActivity.currentServer);
        assertEquals(second.getString(R.string.server_status_disconnected), ((TextView) second.findViewById(R.id.serverStatus)).getText().toString());
    }
}
