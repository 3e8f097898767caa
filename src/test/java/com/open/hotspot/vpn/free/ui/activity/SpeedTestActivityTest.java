/*
 * Checks the speed-test screen: its web page, progress bar and error layout, the interstitial
 * behind its ad button, and its refresh button. Progress events reach the activity through the
 * WebView's chrome client, and errors through its web client. A received error must stay in place
 * even when a later progress event reaches 100. Refresh starts the loader with an intent that must
 * make it reload even though a server list is stored.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
    }

    @Test
    public void theTestPageShowsOnceLoadedAndALostConnectionShowsTheErrorLayout() {
        SpeedTestActivity speed = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        WebView web = speed.findViewById(R.id.webView);
        // The screen loads this fixed speed-test page on creation.
        assertEquals("https://vpntest.speedtestcustom.com", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.progressBar).getVisibility());
        // At 60% progress the bar stays; only 100 hides it and reveals the page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, speed.findViewById(R.id.progressBar).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, speed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        SpeedTestActivity offline = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        WebView offlineWeb = offline.findViewById(R.id.webView);
        // Error code -2 with a disconnected description is sent before any completed progress, as
        // a dropped connection would be.
        shadowOf(offlineWeb).getWebViewClient().onReceivedError(offlineWeb, -2, "net::ERR_INTERNET_DISCONNECTED", "");
        shadowOf(offlineWeb).getWebChromeClient().onProgressChanged(offlineWeb, 100);
        // The error is delivered first, so a later progress of 100 must not swap the page back in.
        assertEquals("a late progress keeps the error", View.VISIBLE, offline.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, offlineWeb.getVisibility());
    }

    @Test
    public void theAdButtonShowsAnInterstitialAndRefreshReloadsTheServers() throws Exception {
        SpeedTestActivity speed = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // The interstitial is a private field of BaseActivity, so it is read through reflection
        // from this instance.
        Field field = BaseActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(speed);
        // The ad loads through the main looper, so it is idled before isLoaded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isLoaded());
        speed.findViewById(R.id.adButton).performClick();
        // Showing the ad uses up its loaded state, so isLoaded turning false shows it was
        // displayed.
        assertFalse("the loaded interstitial is shown", interstitial.isLoaded());

        speed.findViewById(R.id.refreshButton).performClick();
        // The refresh intent is kept and reused to build the loader below.
        Intent refresh = nextStarted(speed);
        assertEquals(LoaderActivity.class.getName(), refresh.getComponent().getClassName());
        // With a stored list the loader reloads only when asked; no server runs, so the reload fails.
        new ServerRepository(RuntimeEnvironment.getApplication()).replaceServers(
                Collections.singletonList(TestSupport.server("us-1", "127.0.1.1", "US", "United States", 0, 3)));
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class, refresh).setup().get();
        TextView status = loader.findViewById(R.id.loaderStatus);
        // The failure status appears only after a fetch is tried, so it shows that the refresh
        // intent asked for a reload.
        assertTrue(waitUntil(() -> status.getText().toString().equals(loader.getString(R.string.loader_failed))));
    }
}
