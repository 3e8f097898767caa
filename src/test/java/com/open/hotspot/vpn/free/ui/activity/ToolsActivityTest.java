/*
 * Checks where each tools entry leads. A pro user's speed test opens in the app while no browser
 * handles the page, and in the browser once one is registered. A non-pro user instead gets an
 * upgrade dialog, whose "later" choice closes it and whose "yes" choice opens the upgrade screen.
 * The IP and apps entries open their own screens. A fresh tools activity is built after
 * preferences are cleared before each test.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

    /**
     * Rebuilt for each test in setUp, after preferences are cleared.
     */
    private ToolsActivity tools;

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
        tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    /**
     * Returns the class name of the next activity the tools screen started, taken through
     * TestSupport.nextStarted.
     */
    private String nextScreen() throws InterruptedException {
        return nextStarted(tools).getComponent().getClassName();
    }

    @Test
    public void anUpgradedUsersSpeedTestOpensInABrowserElseInTheApp() throws Exception {
        // The user is marked pro on the activity's context; until a browser is registered, the
        // speed test must open in the app.
        AppPrefs.setProServer(true, tools);
        tools.findViewById(R.id.speedLayout).performClick();
        assertEquals(SpeedTestActivity.class.getName(), nextScreen());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpntest.speedtestcustom.com"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the page URL, the same tap opens that page rather than the
        // in-app screen.
        shadowOf(tools.getPackageManager()).addResolveInfoForIntent(page, browser);
        tools.findViewById(R.id.speedLayout).performClick();
        assertEquals(page.getData(), nextStarted(tools).getData());
    }

    @Test
    public void otherUsersGetTheUpgradeDialog() throws Exception {
        // A non-pro user gets the upgrade dialog instead of any screen.
        tools.findViewById(R.id.speedLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.laterTv).performClick();
        assertFalse(dialog.isShowing());
        // Choosing later dismisses the dialog and starts nothing.
        assertNull(shadowOf(tools).getNextStartedActivity());

        tools.findViewById(R.id.speedLayout).performClick();
        // Choosing yes on the dialog leads to the upgrade screen.
        dialog.findViewById(R.id.yesTv).performClick();
        assertEquals(GoogleServiceActivity.class.getName(), nextScreen());
    }

    @Test
    public void ipAndAppsOpenTheirScreens() throws Exception {
        tools.findViewById(R.id.ipLayout).performClick();
        assertEquals(MyIPActivity.class.getName(), nextScreen());
        tools.findViewById(R.id.appsLayout).performClick();
        assertEquals(AppFilterActivity.class.getName(), nextScreen());
    }
}
