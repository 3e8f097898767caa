package com.open.hotspot.vpn.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.util.AppPrefs;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the screen tests: requests run on real background threads and post back to the paused
 * main looper, so waiting means running that looper until something happens.
 */
public final class TestSupport {

    /**
     * AppPrefs keeps the first preferences it opened; each test starts from empty ones.
     */
    public static void clearPrefs() {
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The next screen the activity starts, waiting up to ten seconds for it.
     */
    public static Intent nextStarted(final Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main looper for about the given time while background work goes on.
     */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static Server server(String host, String ip, String country, String countryName, int type, int quality) {
        Server server = new Server();
        server.setHostName(host);
        server.setIp(ip);
        server.setCountryShort(country);
        server.setCountryLong(countryName);
        server.setType(type);
        server.setQuality(quality);
        server.setConfigData("Y2xpZW50CmRldiB0dW4KcmVtb3RlIDEyNy4wLjEuMSAxMTk0Cg==");
        return server;
    }
}
