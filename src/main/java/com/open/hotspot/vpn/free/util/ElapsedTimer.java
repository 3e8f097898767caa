/*
 * Measures the time since construction and formats it as hours, minutes and seconds.
 */
package com.open.hotspot.vpn.free.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 计时器
 *
 */
public class ElapsedTimer {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private Calendar calendar = Calendar.getInstance();

    private long startTime;

    public ElapsedTimer() {
        // With UTC the elapsed millis format as a duration with no zone offset; 3,725,000 ms shows
        // as "01:02:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        startTime = System.currentTimeMillis();
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - this.startTime;
    }

    public String formatElapsed() {
        calendar.setTimeInMillis(elapsedMillis());
        // Formatted as a time of day, so the hour wraps after 24 hours: 25 hours shows as
        // "01:00:00".
        return timeFormat.format(calendar.getTime());
    }
}
