/*
 * Plain JUnit tests of TimeUtil that swap the JVM default time zone for each case and put the
 * starting zone back after each test.
 */
package com.open.hotspot.vpn.free.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class TimeUtilTest {

    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Read when JUnit builds the instance, before any test changes the zone; JUnit builds one
     * instance per test.
     */
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    private static boolean inZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        return TimeUtil.isChineseTimeZone();
    }

    @Test
    public void listedZonesMatchByShortNameExceptChihuahua() {
        assertTrue(inZone("America/New_York"));
        assertTrue(inZone("Pacific/Honolulu"));
        // China Standard Time shares the short name CST.
        assertTrue(inZone("Asia/Shanghai"));
        assertFalse(inZone("America/Chihuahua"));
        assertFalse(inZone("Europe/Berlin"));
    }

    @Test
    public void todayIsTheCalendarDayNotTheLast24Hours() throws Exception {
        assertTrue(TimeUtil.isToday(System.currentTimeMillis()));
        // Exactly 24 hours back falls on yesterday's date, so a check by elapsed time alone would
        // pass where this one must fail.
        assertFalse(TimeUtil.isToday(System.currentTimeMillis() - DAY));
        assertFalse(TimeUtil.isToday(System.currentTimeMillis() - 366 * DAY));
    }
}
