/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * application context from App so callers need not pass one.
 */
package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.open.hotspot.vpn.free.App;

public class NetworkStatus {
    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null info means there is no active network, and gives false.
        return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
    }
}
