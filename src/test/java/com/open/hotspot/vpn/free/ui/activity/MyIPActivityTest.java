/*
 * Checks the screen that looks up this device's IP. With the local API running it shows the IP,
 * place, calling code, time zone and current time, and puts one marker on the map at the looked-up
 * coordinates. Without the API the lookup fails, and the screen falls back to opening a browser
 * search for "my ip" and keeps the info panel hidden.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyIPActivityTest {

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
    }

    @Test
    public void showsThisDevicesIpAndItsPlaceWithOneMarker() throws Exception {
        // The IP lookup is answered by the local API; without it the second test's failure path is
        // taken.
        LocalServer api = LocalServer.start(18089);
        try {
            MyIPActivity myIp = Robolectric.buildActivity(MyIPActivity.class).setup().get();
            // The lookup is asynchronous; the info panel becoming visible marks that the results
            // were bound.
            assertTrue(waitUntil(() -> myIp.findViewById(R.id.infoLl).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, myIp.findViewById(R.id.progressBar).getVisibility());
            assertEquals("127.0.0.1", text(myIp, R.id.ipTv));
            assertEquals("United States, California, San Francisco", text(myIp, R.id.locationTv));
            assertEquals("+1", text(myIp, R.id.callingCodeTv));
            assertEquals("America/Los_Angeles", text(myIp, R.id.timeZoneTv));
            // The current time must be four digits, two, two, then a space and three two-digit
            // groups joined by colons, for example 2020-01-02 03:04:05.
            assertTrue(text(myIp, R.id.currentTimeTv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

            List<MarkerOptions> markers = new ArrayList<>();
            ((MapView) myIp.findViewById(R.id.mapView)).getMapAsync(map -> markers.addAll(map.getMarkers()));
            // Idling the main looper runs the queued getMapAsync callback before the size check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, markers.size());
            // The tolerance of 1e-6 allows for floating-point rounding of the coordinates the API
            // returned.
            assertEquals(37.7749, markers.get(0).getPosition().latitude, 1e-6);
            assertEquals(-122.4194, markers.get(0).getPosition().longitude, 1e-6);
            // A successful lookup must not also launch the browser fallback.
            assertNull(shadowOf(myIp).getNextStartedActivity());
        } finally {
            api.stop();
        }
    }

    @Test
    public void aFailedLookupOpensTheBrowserSearch() throws Exception {
        MyIPActivity myIp = Robolectric.buildActivity(MyIPActivity.class).setup().get();
        // No local API runs here, so the lookup fails and the screen starts a view intent instead.
        Intent search = nextStarted(myIp);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The search text travels as the "q" query parameter of the intent's data URI.
        assertEquals("my ip", search.getData().getQueryParameter("q"));
        assertEquals(View.GONE, myIp.findViewById(R.id.infoLl).getVisibility());
    }

    /**
     * Reads a TextView's text as a plain String so it can be compared with equals.
     */
    private static String text(MyIPActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
