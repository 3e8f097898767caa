/*
 * Checks CountryActivity's two tabs, free and fast, which list countries by server type from the
 * repository. Clearing prefs first makes the user non-pro. A tap on a free country starts
 * ServersListActivity with the country code and type 0. A tap on a fast country shows the paid-VPN
 * toast and opens the upgrade screen.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    @Test
    public void freeAndFastTabsListTheirCountriesAndFastIsForProUsers() throws Exception {
        TestSupport.clearPrefs();
        // Two free countries (US and DE) and one fast country (GB), so the tabs get two rows and
        // one row.
        new ServerRepository(RuntimeEnvironment.getApplication()).replaceServers(Arrays.asList(
                server("us-1", "127.0.1.1", "US", "United States", 0, 3),
                server("de-1", "127.0.1.4", "DE", "Germany", 0, 2),
                server("gb-p", "127.0.1.5", "GB", "United Kingdom", 1, 2)));
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class).setup().get();
        // The tab fragments are attached after setup, so their count is polled before their views
        // are read.
        assertTrue(waitUntil(() -> country.getSupportFragmentManager().getFragments().size() == 2));
        List<Fragment> tabs = country.getSupportFragmentManager().getFragments();
        RecyclerView free = tabs.get(0).getView().findViewById(R.id.country_recy);
        RecyclerView fast = tabs.get(1).getView().findViewById(R.id.country_recy);
        // Both lists fill in the background. Germany comes first, so the free list's second row is
        // the US.
        assertTrue(waitUntil(() -> free.getChildCount() == 2 && fast.getChildCount() == 1));
        assertEquals("Germany", ((TextView) free.getChildAt(0).findViewById(R.id.countryName)).getText().toString());
        assertEquals("United Kingdom", ((TextView) fast.getChildAt(0).findViewById(R.id.countryName)).getText().toString());

        // Row 1 of the free list is the US, so the extras below are "US" and type 0.
        free.getChildAt(1).performClick();
        Intent list = shadowOf(country).getNextStartedActivity();
        assertEquals(ServersListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("US", list.getStringExtra("country"));
        assertEquals(0, list.getIntExtra("TYPE", -1));

        // Fast countries are for pro users only. The user here is not pro, so instead of listing
        // servers the tap points to the upgrade screen.
        fast.getChildAt(0).performClick();
        assertEquals(country.getString(R.string.paid_vpn), ShadowToast.getTextOfLatestToast());
        assertEquals(GoogleServiceActivity.class.getName(),
                shadowOf(country).getNextStartedActivity().getComponent().getClassName());
    }
}
