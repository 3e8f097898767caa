/*
 * Checks the two time-based flags AppPrefs keeps: an ad-free week counted from a saved rating
 * time, and a reward ad that counts only on the day it was watched.
 */
package com.open.hotspot.vpn.free.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adFreeWeekStartsWithARatingAndEndsAfterSevenDays() {
        // Relies on Robolectric giving each test fresh, empty prefs, since nothing is cleared
        // here.
        assertFalse("never rated", AppPrefs.isAdvValid(context));
        // Six days back is inside the week and eight days back is outside; the exact seven-day
        // edge is not tested.
        AppPrefs.saveAdvTime(System.currentTimeMillis() - 6 * DAY, context);
        assertTrue(AppPrefs.isAdvValid(context));
        AppPrefs.saveAdvTime(System.currentTimeMillis() - 8 * DAY, context);
        assertFalse(AppPrefs.isAdvValid(context));
    }

    @Test
    public void rewardCountsForTheDayItWasWatchedAndIsClearedAfter() {
        assertFalse(AppPrefs.hasWatchAwareAdv(context));
        AppPrefs.saveWatchAwareAdvTime(System.currentTimeMillis(), context);
        assertTrue(AppPrefs.hasWatchAwareAdv(context));

        AppPrefs.saveWatchAwareAdvTime(System.currentTimeMillis() - 2 * DAY, context);
        assertFalse(AppPrefs.hasWatchAwareAdv(context));
        // The default of -1 tells a missing key apart from 0, so this proves the stale time was
        // overwritten with 0 rather than removed.
        assertEquals("a past day is cleared", 0L,
                AppPrefs.getPrefs(context).getLong("has_watch_aware_adv", -1));
    }
}
