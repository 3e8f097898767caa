/*
 * onCreate first decides whether a load is needed at all. If so, it runs fetchServers inside an Rx
 * callable wrapped by applySchedulers: one location request, then one server request per location.
 * Every answer passes through valueOf, and toServer turns each server entry into a Server. The
 * finished list reaches the repository in a single replaceServers call, and only when every
 * request and parse succeeds, so any failure leaves the repository untouched and the screen open
 * on the failure text. Progress starts at 5 and climbs from 10 to 100 as the locations finish.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.LocationInfo;
import com.open.hotspot.vpn.free.api.model.LocationRequestBody;
import com.open.hotspot.vpn.free.api.model.Result;
import com.open.hotspot.vpn.free.api.model.ServerInfo;
import com.open.hotspot.vpn.free.api.model.ServerRequestBody;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.view.CirclePgBar;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.DeviceUtils;
import com.open.module.rx.SimpleSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Fetches the locations and then each location's servers from the API, stores them as the server
 * list and opens HomeActivity. A stored list is used as it is unless the screen was started to
 * reload it ("extra.refresh", "extra_refresh" or "firstPremiumLoad").
 */
public class LoaderActivity extends BaseActivity {

    private CirclePgBar progressBar;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adSuppressed = true;
        setContentView(R.layout.activity_loader);
        hideAds();
        progressBar = findViewById(R.id.loaderProgress);
        statusText = findViewById(R.id.loaderStatus);
        Intent intent = getIntent();
        // Any one of the three extras forces a fresh load. Without them, a repository that already
        // holds at least one server is reused and no network call is made.
        boolean reload = intent.getBooleanExtra("extra.refresh", false)
                || intent.getBooleanExtra("extra_refresh", false)
                || intent.getBooleanExtra("firstPremiumLoad", false);
        if (!reload && serverRepository.getServerCount() > 0) {
            openHome();
            return;
        }
        statusText.setText(R.string.loader_loading);
        progressBar.setProgress(5);
        // Built from the app's shared Retrofit instance and captured by the callable below, which
        // runs all the requests with it.
        final AccountApi api = getApp().getAppComponent().getRetrofit().create(AccountApi.class);
        // fromCallable delays fetchServers until subscription. An IOException or JSONException
        // thrown inside it arrives at onError instead of onNext.
        subscriptions.add(applySchedulers(Observable.fromCallable(new Callable<List<Server>>() {
            @Override
            public List<Server> call() throws Exception {
                return fetchServers(api);
            }
        })).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object servers) {
                // SimpleSubscriber hands the value over as an Object, hence the cast back to the
                // list fetchServers built. Home opens only after the repository holds that list.
                serverRepository.replaceServers((List<Server>) servers);
                openHome();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("LoaderActivity", "loading the servers failed", e);
                // There is no retry: the screen stays on the failure text and the repository keeps
                // what it had before.
                statusText.setText(R.string.loader_failed);
            }
        }));
    }

    /**
     * Returns to a home screen already open rather than replacing it, since closing it would
     * release the VPN.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Finishing takes the loader off the back stack, so Back from home does not return here.
        finish();
    }

    private List<Server> fetchServers(AccountApi api) throws IOException, JSONException {
        // The device's ANDROID_ID is sent as dui in the location request and in every server
        // request.
        String dui = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // 1 when AppPrefs reports a pro server, else 0. The same value goes into both kinds of
        // request.
        int userStatus = AppPrefs.isProServer(this) ? 1 : 0;
        LocationRequestBody locationBody = LocationRequestBody.newBuilder()
                .appName(getString(R.string.app_name))
                .appPackageName(getPackageName())
                .devType("android")
                .dui(dui)
                .ip("")
                .language(Locale.getDefault().getLanguage())
                .timeZone(TimeZone.getDefault().getID())
                .userStatus(userStatus)
                .sign()
                .build();
        // execute() runs the call synchronously on the callable's thread. A null body or a non-"0"
        // code throws from valueOf and ends the whole load.
        List<LocationInfo> locations = valueOf(
                api.requestLocationInfo(getString(R.string.url_location_list), locationBody).execute().body());
        // An empty location list skips the loop and returns an empty list, which is still passed
        // to replaceServers before home opens.
        List<Server> servers = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            LocationInfo location = locations.get(i);
            ServerRequestBody serverBody = ServerRequestBody.newBuilder()
                    .dui(dui)
                    .firstRunDate(String.valueOf(AppPrefs.getOpenFirstTime(this)))
                    .locale(Locale.getDefault().toString())
                    .locationId(location.locationId)
                    .serverWanted("all")
                    .userStatus(userStatus)
                    .ip("")
                    .protocol(DeviceUtils.getProtocol(this))
                    .sign()
                    .build();
            // Each server of a location is added in the order of the answer, tagged with that
            // location's alias and name.
            for (ServerInfo info : valueOf(
                    api.requestServerInfo(getString(R.string.url_server_list), serverBody).execute().body())) {
                servers.add(toServer(location, info));
            }
            // Multiplying before dividing keeps integer division from rounding to 0. With 4
            // locations the bar reads 32, 55, 77, 100 (10 + 270/4 = 10 + 67), so the last location
            // always lands on 100.
            progressBar.setProgress(10 + 90 * (i + 1) / locations.size());
        }
        return servers;
    }

    /**
     * The answer's value; an answer with any code but "0" is an error.
     */
    private static <T> T valueOf(Result<T> result) throws IOException {
        // result is null when Retrofit's body() is null, for example on a non-2xx response.
        if (result == null || !"0".equals(result.code)) {
            // For example, code "3" with msg "bad sign" gives the message "3 bad sign".
            throw new IOException(result == null ? "no answer" : result.code + " " + result.msg);
        }
        return result.value;
    }

    /**
     * A server's info is a JSON text with its hostName, ip, quality and configData.
     */
    private static Server toServer(LocationInfo location, ServerInfo info) throws JSONException {
        // A missing key or a non-numeric quality throws JSONException. That fails the whole load
        // rather than skipping one server.
        JSONObject json = new JSONObject(info.info);
        Server server = new Server();
        server.setHostName(json.getString("hostName"));
        server.setIp(json.getString("ip"));
        server.setQuality(json.getInt("quality"));
        server.setConfigData(json.getString("configData"));
        // The country fields come from the location, not from the JSON; the type comes from the
        // server info's premium value.
        server.setCountryShort(location.alias);
        server.setCountryLong(location.name);
        server.setType(info.premium);
        return server;
    }
}
