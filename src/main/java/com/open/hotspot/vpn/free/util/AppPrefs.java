/*
 * Reads and writes the app's small persistent settings, such as the login token, email, server
 * flags and several timestamps, all in one private SharedPreferences file. Every accessor goes
 * through getPrefs, which opens the file on first use and returns the same cached instance
 * afterwards, whatever context is passed later. Each writer calls commit, so the value is written
 * to disk before the method returns; the boolean result is not used.
 */
package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;

public class AppPrefs
{

    /**
     * Shared by all callers once set; the context only matters on the first call.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context)
    {
        synchronized (context)
        {
            if (prefs == null)
            {
                synchronized (context)
                {
                    prefs = context.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static void saveLoginToken(String token, Context context)
    {
        getPrefs(context).edit().putString("logintoken", token).commit();
    }

    public static String getLoginToken(Context context)
    {
        return getPrefs(context).getString("logintoken", null);
    }

    public static void setConnectServer(boolean server, Context context)
    {
        getPrefs(context).edit().putBoolean("x_connect_server", server).commit();
    }

    public static void setProServer(boolean server, Context context)
    {
        getPrefs(context).edit().putBoolean("x_pro_server", server).commit();
    }

    public static boolean isProServer(Context context)
    {
        return getPrefs(context).getBoolean("x_pro_server", false);
    }

    public static String getEmail(Context context)
    {
        // Turns a missing email into an empty string, so callers get "" rather than null when none
        // was saved.
        if (getPrefs(context).getString("email", null) == null)
        {
            return "";
        }
        return getPrefs(context).getString("email", null);
    }

    public static void saveEmail(String email, Context context)
    {
        getPrefs(context).edit().putString("email", email).commit();
    }

    public static boolean isSuggest(Context context)
    {
        return getPrefs(context).getBoolean("suggest", false);
    }

    public static void setSuggest(boolean suggest, Context context)
    {
        getPrefs(context).edit().putBoolean("suggest", suggest).commit();
    }

    public static void saveAdvTime(long advTime, Context context)
    {
        getPrefs(context).edit().putLong("adv_time", advTime).commit();
    }

    public static boolean isAdvValid(Context context)
    {
        // A time that was never saved reads as 0, the epoch, so the check fails until saveAdvTime
        // is called.
        long advTime = getPrefs(context).getLong("adv_time", 0);
        // 604,800,000 ms, which still fits in an int before it is widened to long.
        long weekTime = 7 * 24 * 3600 * 1000;
        long nowTime = System.currentTimeMillis();
        // True for the seven days after the saved time, boundary included; a saved time in the
        // future also passes because the difference is negative.
        return nowTime - advTime <= weekTime;
    }

    public static String getUpdateTag(Context context)
    {
        return getPrefs(context).getString("update_tag", null);
    }

    public static void saveUpdateTag(String tag, Context context)
    {
        getPrefs(context).edit().putString("update_tag", tag).commit();
    }

    public static void saveWatchAwareAdvTime(long time, Context context)
    {
        getPrefs(context).edit().putLong("has_watch_aware_adv", time).commit();
    }

    public static boolean hasWatchAwareAdv(Context context)
    {
        boolean hasTodayAdv = false;
        // Zero marks that no watch has been recorded.
        long startWatchTime = getPrefs(context).getLong("has_watch_aware_adv", 0);
        if (startWatchTime != 0)
        {
            try
            {
                hasTodayAdv = TimeUtil.isToday(startWatchTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // A time from an earlier day, or one whose check failed with ParseException, counts as
            // not today and is reset to 0, so later calls skip the date check until a new time is
            // saved.
            if (!hasTodayAdv)
            {
                saveWatchAwareAdvTime(0, context);
            }
        }
        return hasTodayAdv;
    }

    /**
     * The rating dialog is offered only once a connection has succeeded.
     */
    public static boolean canShowRating(Context context)
    {
        // Reads the same key that setConnectServer writes.
        return getPrefs(context).getBoolean("x_connect_server", false);
    }

    public static boolean isLastConnectData(Context context)
    {
        return getPrefs(context).getBoolean("last_connect_data", false);
    }

    public static void setLastConnectData(boolean isData, Context context)
    {
        getPrefs(context).edit().putBoolean("last_connect_data", isData).commit();
    }

    public static boolean isOpenFirst(Context context)
    {
        return getPrefs(context).getBoolean("open_first", false);
    }

    public static void setOpenFirst(boolean isOpen, Context context)
    {
        getPrefs(context).edit().putBoolean("open_first", isOpen).commit();
    }

    public static long getOpenFirstTime(Context context)
    {
        return getPrefs(context).getLong("open_first_time", 0);
    }

    public static void saveOpenFirstTime(long time, Context context)
    {
        getPrefs(context).edit().putLong("open_first_time", time).commit();
    }
}
