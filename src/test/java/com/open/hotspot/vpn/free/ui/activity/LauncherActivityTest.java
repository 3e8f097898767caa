/*
 * Checks how the launcher routes at start-up: a first launch opens the loader and stores a
 * first-open timestamp, and a later launch in the same process opens home without changing that
 * timestamp. With no active network the launcher starts nothing and shows the network error dialog
 * instead. Both tests run against Robolectric's application context and begin from cleared
 * preferences.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * One application context serves both the preference reads and the connectivity service
     * lookup, so the test sees the same storage and services the activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both tests depend on cleared preferences: the first-launch assertions need no stored
        // first-open flag or time.
        TestSupport.clearPrefs();
    }

    @Test
    public void firstLaunchIsRecordedOnceAndTheLoaderOpensOncePerProcess() throws Exception {
        // setup() drives the activity through create, start and resume, so its routing has run
        // before the asserts.
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(AppPrefs.isOpenFirst(context));
        long firstTime = AppPrefs.getOpenFirstTime(context);
        assertTrue(firstTime > 0);
        assertEquals(LoaderActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // Waiting 5 ms lets the clock move on, so a second write of the first-open time would give
        // a different value and fail the equality check below.
        Thread.sleep(5);
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(firstTime, AppPrefs.getOpenFirstTime(context));
        assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheErrorDialogShows() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the launcher.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Offline, no screen is started; the dialog takes its place.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // android.R.id.message is the platform id for a standard dialog's message text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.network_error_message), message.getText().toString());
    }
}
