/*
 * The tests cover four things: the auto-connect checkbox state, and the battery-optimization and
 * protocol entries. They also check the native ad, which is placed only for a non-pro user. The
 * last test shows that a protocol picked on the protocol screen is stored, shown as checked, and
 * then used by the loader's server request, whose config the local API writes for that protocol.
 * Every test starts from cleared preferences, and stored values are read back through DeviceUtils.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.DeviceUtils;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings and the protocol screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application context is used for every preference read and write, so it sees what the
     * activities store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
    }

    @Test
    public void settingsShowAutoConnectAndOpenBatteryAndProtocol() throws Exception {
        // The value is stored before the activity is created, so the checkbox must be initialised
        // from storage.
        DeviceUtils.setAutoConnectEnabled(app, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.connectSwitch);
        assertTrue(box.isChecked());

        settings.findViewById(R.id.batteryLayout).performClick();
        // The battery entry opens the system screen for ignoring battery optimization.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted(settings).getAction());
        settings.findViewById(R.id.protocolLayout).performClick();
        assertEquals(ProtocolActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void autoConnectIsStoredOnlyOnAPress() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.connectSwitch);
        // A programmatic check with no press must not reach storage, so the setting stays off.
        box.setChecked(true);
        assertFalse("a change that is no press is not stored", DeviceUtils.isAutoConnectEnabled(app));

        // Unchecking first means the click below toggles the box back to checked, which should be
        // stored.
        box.setChecked(false);
        // Marking the box pressed makes the click count as a user press, which is the only case
        // that is stored.
        box.setPressed(true);
        box.performClick();
        assertTrue(DeviceUtils.isAutoConnectEnabled(app));
    }

    @Test
    public void theNativeAdLoadsOnlyWhereTheAdManagerEnablesThePage() {
        SettingActivity free = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Ad loading posts work to the main looper, which has to run before the container is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // For a free user the ad container holds one child, the loaded native ad.
        assertEquals(1, ((ViewGroup) free.findViewById(R.id.framlayout_setting)).getChildCount());

        // After switching the user to pro, a new settings screen must leave the container empty.
        AppPrefs.setProServer(true, app);
        SettingActivity pro = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) pro.findViewById(R.id.framlayout_setting)).getChildCount());
    }

    @Test
    public void aTappedProtocolIsStoredCheckedAndSentWithTheNextServerRequest() throws Exception {
        // Protocol 2 is stored first, so the screen must open with its check mark shown.
        DeviceUtils.setProtocol(app, 2);
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.protocol2CheckedIv).getVisibility());

        // Tapping the first protocol row stores 1 and moves the check mark from row 2 to row 1.
        protocol.findViewById(R.id.protocol1Ll).performClick();
        assertEquals(1, DeviceUtils.getProtocol(app));
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.protocol1CheckedIv).getVisibility());
        assertEquals(View.GONE, protocol.findViewById(R.id.protocol2CheckedIv).getVisibility());

        // The local server writes each free server's config for the protocol the request names.
        LocalServer api = LocalServer.start(18089);
        try {
            // Running the loader sends a server request that carries the protocol stored above.
            LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
            nextStarted(loader);
        } finally {
            api.stop();
        }
        // Config data is stored Base64-encoded, so it is decoded to text before the check.
        String config = new String(Base64.decode(
                new ServerRepository(app).getServers("US", 0).get(0).getConfigData(), Base64.DEFAULT));
        // For protocol 1 the free US server's config must say tcp and name port 443; the config is
        // printed if the check fails.
        assertTrue(config, config.contains("proto tcp") && config.contains(" 443"));
    }
}
