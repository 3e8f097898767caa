/*
 * Date and time helpers. One tests the default time zone, one breaks a millisecond span into days,
 * hours, minutes and seconds with Chinese unit labels, and one checks whether a timestamp falls on
 * the current local day.
 */
package com.open.hotspot.vpn.free.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil
{

    /**
     * Whether the default time zone is one of the zones from UTC-05:00 to UTC-10:00,
     * judged by its short display name; America/Chihuahua is excluded.
     */
    public static boolean isChineseTimeZone()
    {
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneID = timeZone.getDisplayName(false, TimeZone.SHORT);
        String timeZoneCity = timeZone.getID();
        // The zone ID is checked first, so that zone returns false whatever its short name.
        switch (timeZoneCity)
        {
            case "America/Chihuahua":
                return false;
            default:
                break;
        }
        // There is no default branch; any other short name falls through to false.
        switch (timeZoneID)
        {
            case "GMT-05:00":   case "EST":    /* UTC-05:00 */
            case "GMT-06:00":   case "CST":    /* UTC-06:00 */
            case "GMT-07:00":   case "MST":    /* UTC-07:00 */
            case "GMT-08:00":   case "PST":    /* UTC-08:00 */
            case "GMT-09:00":   case "AKST":   /* UTC-09:00 */
            case "GMT-10:00":   case "HST":    /* UTC-10:00 */
                return true;
        }
        return false;
    }

    public static String formatDuration(long endTime, long startTime)
    {
        long diff = endTime - startTime;
        // Each unit subtracts the larger units already counted; 90,061,000 ms gives 1 day, 1 hour,
        // 1 minute and 1 second, shown as "1天1小时1分1秒". A negative span gives negative parts.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60)) - (days * 24);
        long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
        long seconds = (diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - minutes * 60;
        return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
    }

    public static boolean isToday(long time) throws ParseException
    {
        // Formats in the default time zone; the date-only parse below then reads just the leading
        // date and ignores the rest of the string, which gives midnight of that local day.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = f.format(new Date(time));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA).parse(dateString));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        // Same year and same day of the year as now, both read in the default time zone.
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR)
                - today.get(Calendar.DAY_OF_YEAR) == 0;
    }
}
