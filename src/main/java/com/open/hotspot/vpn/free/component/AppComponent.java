/*
 * Exposes the app-wide SharedPreferences, launcher, Retrofit, Picasso and activity collector that
 * child components read, plus a method that injects Retrofit into the App object.
 */
package com.open.hotspot.vpn.free.component;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;
import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher;
import com.open.hotspot.vpn.free.util.ActivityCollector;

import retrofit2.Retrofit;

public interface AppComponent {

    SharedPreferences getSharedPreferences();

    GoogleServiceLauncher getGoogleServiceLauncher();

    Retrofit getRetrofit();

    Picasso getPicasso();

    ActivityCollector getActivityCollector();

    void injectApp(App app);
}
