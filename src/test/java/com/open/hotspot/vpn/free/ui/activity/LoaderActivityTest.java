/*
 * Checks that the loader fills the server repository from the local API and then opens home, and
 * that a stored server list is used as-is unless the intent asks for a reload. Each test reads the
 * results back through its own ServerRepository over the same application storage the activity
 * writes. A requested reload with no API running must show the failure status, start nothing and
 * leave the stored list as it was.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest {

    /**
     * A fresh repository per test instance, used only to read back or seed what the loader works
     * with.
     */
    private final ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
    }

    @Test
    public void loadsEveryLocationsServersFromTheApiThenOpensHome() throws Exception {
        // The local API on port 18089 answers the loader's requests; stopping it in finally frees
        // the port for the next test even when an assert fails.
        LocalServer api = LocalServer.start(18089);
        try {
            LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
            assertEquals(HomeActivity.class.getName(), nextStarted(loader).getComponent().getClassName());
        } finally {
            api.stop();
        }
        // These counts are what the local API returns: 9 servers spread over 6 countries.
        assertEquals(9, repository.getServerCount());
        assertEquals(6, repository.getCountryServers().size());
        // The second argument picks the server type: 0 is free and 1 is premium, as the assertion
        // messages below show.
        List<Server> usFree = repository.getServers("US", 0);
        assertEquals("United States", usFree.get(0).getCountryLong());
        assertFalse("a free server comes with its config", usFree.get(0).getConfigData().isEmpty());
        // Preferences were cleared, so the user is not pro and the premium server is stored
        // without config data.
        assertTrue("a premium server has none for a free user",
                repository.getServers("US", 1).get(0).getConfigData().isEmpty());
    }

    @Test
    public void aStoredListIsUsedUnlessAReloadIsAsked() throws Exception {
        // Seeding a single server while no API is running means any success below must come from
        // the stored list.
        repository.replaceServers(Collections.singletonList(server("us-1", "127.0.1.1", "US", "United States", 0, 3)));

        // The stored list is enough to go home, with no network fetch.
        LoaderActivity cached = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(cached).getComponent().getClassName());

        // No server is running, so the asked-for reload fails and says so.
        Intent refresh = new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class).putExtra("extra.refresh", true);
        // The "extra.refresh" flag forces a fetch even though a list is stored.
        LoaderActivity reload = Robolectric.buildActivity(LoaderActivity.class, refresh).setup().get();
        TextView status = reload.findViewById(R.id.loaderStatus);
        // The fetch runs asynchronously, so waitUntil polls the status text and returns whether it
        // matched in time.
        assertTrue(waitUntil(() -> status.getText().toString().equals(reload.getString(R.string.loader_failed))));
        assertNull(shadowOf(reload).getNextStartedActivity());
        // The failed reload leaves the stored list untouched, so the count is still 1.
        assertEquals(1, repository.getServerCount());
    }
}
