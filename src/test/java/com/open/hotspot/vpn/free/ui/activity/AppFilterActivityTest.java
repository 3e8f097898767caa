/*
 * Checks that an app marked in AppFilterActivity is passed to the VPN profile as an app kept
 * outside the tunnel. setUp installs one labelled package into Robolectric's package manager so
 * the list has a known row. The test marks that row, then starts ServerActivity with
 * autoConnection. It reads the OpenVPN log line that lists the excluded packages. tearDown
 * disconnects so that connection state does not carry over to later tests.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.model.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppFilterActivityTest {

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
        // The applicationInfo needs its own packageName and a nonLocalizedLabel so that the list
        // can show "Example Browser" as the row's name.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.nonLocalizedLabel = "Example Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
    }

    @After
    public void tearDown() {
        // Runs after every test, since the connect step leaves a VPN connection in the
        // application's state.
        ServerActivity.disconnect(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMarkedAppIsHandedToTheVpnProfileOnConnect() throws Exception {
        AppFilterActivity apps = Robolectric.buildActivity(AppFilterActivity.class).setup().get();
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        // The app list fills in the background. The row is found only once the list is visible and
        // the row is laid out.
        assertTrue(waitUntil(() -> list.getVisibility() == View.VISIBLE && row(list, "Example Browser") != null));
        assertTrue(apps.findViewById(R.id.progressView).getVisibility() == View.GONE);
        View row = row(list, "Example Browser");
        // A click on the row toggles its checkbox, so the mark is set by the row itself, not just
        // by the box.
        row.performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.appMark)).isChecked());

        Server server = server("us-1", "127.0.1.1", "US", "United States", 0, 3);
        // The server travels as a parcelable extra keyed by Server's canonical class name.
        // autoConnection makes ServerActivity connect during setup, which reads the marks saved
        // above.
        Robolectric.buildActivity(ServerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class)
                .putExtra(Server.class.getCanonicalName(), server).putExtra("autoConnection", true)).setup();
        assertTrue(ShadowLog.getLogsForTag("OpenVPN").stream()
                .anyMatch(log -> log.msg.equals("Apps outside the VPN: [org.example.browser]")));
    }

    /**
     * Scans only the children the RecyclerView has laid out, and returns null when none carries
     * that label, so callers wait for layout first.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.appName)).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
