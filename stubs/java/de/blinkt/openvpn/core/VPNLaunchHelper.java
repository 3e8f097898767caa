// Stand-in for OpenVPN for Android (de.blinkt.openvpn): a VPN engine that drives a device is not rebuilt; this only walks the connection states.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    public static final String ACTION_VPN_STATUS = "de.blinkt.openvpn.VPN_STATUS";
    private static final String TAG = "OpenVPN";
    private static final long STEP_DELAY_MS = 300;

    /** Bumped by every start and stop, so the steps of an earlier start no longer apply. */
    private static int run;

    /** Posts "CONNECTING" and then "CONNECTED" on the main looper. */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        final Context app = context.getApplicationContext();
        Log.i(TAG, "Connecting to " + profile.mServerName + " port " + profile.mServerPort
                + (profile.mUseUdp ? " udp" : " tcp"));
        Log.i(TAG, (profile.mAllowedAppsVpnAreDisallowed ? "Apps outside the VPN: " : "Apps in the VPN: ")
                + profile.mAllowedAppsVpn);
        final int thisRun = nextRun();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() {
                step(app, thisRun, "CONNECTING", VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                step(app, thisRun, "CONNECTED", VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
            }
        }, STEP_DELAY_MS);
    }

    /** Sets "NOPROCESS" at once on the main thread (else posts it there); pending start steps are dropped. */
    public static void stopOpenVpn(Context context) {
        final Context app = context.getApplicationContext();
        final int thisRun = nextRun();
        Runnable stop = new Runnable() {
            @Override public void run() {
                step(app, thisRun, "NOPROCESS", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stop.run();
        } else {
            new Handler(Looper.getMainLooper()).post(stop);
        }
    }

    private static synchronized int nextRun() {
        return ++run;
    }

    private static void step(Context app, int thisRun, String state, VpnStatus.ConnectionStatus level) {
        synchronized (VPNLaunchHelper.class) {
            if (thisRun != run) {
                return;
            }
        }
        VpnStatus.updateState(state, "", level);
        app.sendBroadcast(new Intent(ACTION_VPN_STATUS)
                .putExtra("status", level.name())
                .putExtra("detailstatus", state));
    }
}
