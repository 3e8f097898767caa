/*
 * Exercises HomeActivity over a repository filled with three servers in three countries, one of
 * them fast. It covers the total count, one map marker per country, the country and
 * random-connection buttons, and the announcement fetched from a local HTTP server. It also covers
 * the one-time rating offer on back followed by press-twice-to-exit, and how the VPN status
 * broadcast shows the connected flag. Prefs are cleared before each test, so no announcement is
 * confirmed and the user is not pro.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.settle;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.map.ServerMarker;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Shared by setUp and the broadcast test, which reads servers from it by host.
     */
    private final ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
        repository.replaceServers(Arrays.asList(
                server("us-1", "127.0.1.1", "US", "United States", 0, 3),
                server("de-1", "127.0.1.4", "DE", "Germany", 0, 2),
                server("gb-p", "127.0.1.5", "GB", "United Kingdom", 1, 2)));
    }

    @Test
    public void showsTheCountriesOnTheMapAndOpensTheChoices() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Counts every stored server of either type.
        assertEquals("3 servers", ((TextView) home.findViewById(R.id.homeTotalServers)).getText().toString());

        // The map container holds the MapView as its first child. Markers are the layers of type
        // ServerMarker.
        MapView map = (MapView) ((LinearLayout) home.findViewById(R.id.map)).getChildAt(0);
        int countryMarkers = 0;
        for (Layer layer : map.getLayerManager().getLayers()) {
            countryMarkers += layer instanceof ServerMarker ? 1 : 0;
        }
        // Three countries, each with one server, give three markers.
        assertEquals(3, countryMarkers);

        home.findViewById(R.id.homeBtnChooseCountry).performClick();
        assertEquals(CountryActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Random connection starts ServerActivity with autoConnection set.
        home.findViewById(R.id.homeBtnRandomConnection).performClick();
        Intent connect = nextStarted(home);
        assertEquals(ServerActivity.class.getName(), connect.getComponent().getClassName());
        assertTrue(connect.getBooleanExtra("autoConnection", false));
        Server chosen = connect.getParcelableExtra(Server.class.getCanonicalName());
        // us-1 (rank 3) outranks de-1 (rank 2). gb-p is fast and the user is not pro.
        assertEquals("with no ping results the best free server is taken", "us-1", chosen.getHostName());
    }

    @Test
    public void aNewerAnnouncementIsShownOnceConfirmed() throws Exception {
        // Serves the announcement that HomeActivity fetches. The server is stopped in finally so
        // that the port is free for later tests.
        LocalServer api = LocalServer.start(18089);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Confirming stores the announcement's version "2" as the update tag.
            dialog.findViewById(R.id.bt_confirm).performClick();
            assertEquals("2", AppPrefs.getUpdateTag(RuntimeEnvironment.getApplication()));

            Robolectric.buildActivity(HomeActivity.class).setup();
            // Gives the background fetch time to finish before the dialogs are counted.
            settle(1500);
            // The stored tag equals the announced version, so no second dialog appears.
            assertEquals("a confirmed version is not shown again", 1, ShadowDialog.getShownDialogs().size());

            // A tag that does not parse as a plain integer is not compared, so no dialog is shown.
            AppPrefs.saveUpdateTag("2.0", RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(HomeActivity.class).setup();
            settle(1500);
            assertEquals("a version that is no plain number is not compared", 1, ShadowDialog.getShownDialogs().size());
        } finally {
            api.stop();
        }
    }

    @Test
    public void backOffersTheRatingOnceAfterAConnectionThenExitsOnASecondQuickPress() {
        // Records that a connection has been made, which is what makes back offer the rating.
        AppPrefs.setConnectServer(true, RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advances the main looper two seconds so that delayed startup work runs before back is
        // pressed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The first press shows the rating dialog instead of leaving.
        home.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing() && rating.findViewById(R.id.ratingBar) != null);
        rating.dismiss();

        // After the rating has been offered, a press only shows the exit-again toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press soon after the toast finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theVpnStatusBroadcastShowsTheConnectedServersFlag() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View flag = home.findViewById(R.id.serviceFlagBg);
        // The flag stays hidden until a connected status arrives.
        assertEquals(View.GONE, flag.getVisibility());

        // Stores de-1 as the current server, which the flag is drawn from.
        home.saveCurrentServers(repository.getServer("de-1"), repository.getServer("de-1"));
        // Uses the action and the "detailstatus" extra that the screen listens for. The value
        // "CONNECTED" is what shows the flag.
        home.sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS").putExtra("detailstatus", "CONNECTED"));
        // Idling the main looper delivers the broadcast to the registered receiver.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, flag.getVisibility());
    }
}
