/*
 * Checks the per-country server list. Three servers are stored, and the list opened for country US
 * and type 0 must show only the free US server. The row first appears without a city and is
 * redrawn once the local API's IP-info batch supplies "New York". Tapping the row must open the
 * server screen with a server that already carries that city.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServersListActivityTest {

    @Test
    public void listsTheCountrysServersWithTheCityFromTheIpInfoBatch() throws Exception {
        TestSupport.clearPrefs();
        // Two US servers differ only in type (0 and 1), and one German server checks the country
        // filter.
        new ServerRepository(RuntimeEnvironment.getApplication()).replaceServers(Arrays.asList(
                server("us-1", "127.0.1.1", "US", "United States", 0, 3),
                server("us-p", "127.0.1.2", "US", "United States", 1, 3),
                server("de-1", "127.0.1.4", "DE", "Germany", 0, 2)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServersListActivity.class)
                .putExtra("country", "US").putExtra("TYPE", 0);
        // The local API answers the IP-info batch that supplies each server's city.
        LocalServer api = LocalServer.start(18089);
        try {
            ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class, intent).setup().get();
            ListView rows = list.findViewById(R.id.list);
            assertEquals(1, rows.getAdapter().getCount());
            // The city arrives after the first draw, so the test waits for exactly one child row
            // whose city text has been filled in.
            assertTrue("the shown row is redrawn with the city", waitUntil(() -> rows.getChildCount() == 1
                    && "New York".equals(((TextView) rows.getChildAt(0).findViewById(R.id.textCity)).getText().toString())));
            View row = rows.getChildAt(0);
            assertEquals("us-1", ((TextView) row.findViewById(R.id.textHostName)).getText().toString());
            assertEquals("127.0.1.1", ((TextView) row.findViewById(R.id.textIP)).getText().toString());

            // Position 0 clicks the only row; the item click starts the server screen.
            rows.performItemClick(row, 0, 0);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(ServerActivity.class.getName(), open.getComponent().getClassName());
            // The city looked up for the list is carried in the Server that is passed on.
            assertEquals("New York", open.<Server>getParcelableExtra(Server.class.getCanonicalName()).getCity());
        } finally {
            api.stop();
        }
    }
}
