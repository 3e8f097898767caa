/*
 * Sets up the application process: it records itself as the global context, loads the native id
 * library, builds the dependency component and injects itself, then starts AdMob and Firebase
 * analytics. Other classes reach it through getContext, getAppComponent and the analytics getters.
 * The Google Analytics tracker is made lazily, on its first request.
 */
package com.open.hotspot.vpn.free;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.open.hotspot.vpn.free.component.AppComponent;
import com.open.hotspot.vpn.free.component.AppComponentImpl;
import com.open.hotspot.vpn.free.di.network.AppModule;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.IDProvider;

import retrofit2.Retrofit;

public class App extends Application {

    private static App instance;
    private AppComponent appComponent;
    private Tracker tracker;
    private FirebaseAnalytics analytics;
    Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext returns this instance to any code run later; before onCreate it
        // returns null.
        instance = this;
        // The ad and analytics ids come from this native library.
        System.loadLibrary("idprovider");
        appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        appComponent.injectApp(this);
        MobileAds.initialize(this, IDProvider.adMobAppId());
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public static Context getContext() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public synchronized Tracker getDefaultTracker() {
        // Synchronized so that concurrent first calls build one tracker; every later call returns
        // that same tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(IDProvider.googleAnalytics());
        }
        return tracker;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public void onLogin() {
        // Logs a Firebase event named login with no parameters.
        analytics.logEvent("login", new Bundle());
    }

    /**
     * Signs out: the login token and email are forgotten.
     */
    public void exit() {
        AppPrefs.saveLoginToken(null, this);
        AppPrefs.saveEmail(null, this);
    }
}
