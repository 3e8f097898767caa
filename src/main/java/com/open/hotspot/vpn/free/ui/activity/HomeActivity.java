/*
 * Home screen of a VPN client: it draws a mapsforge world map with one pin and name label per
 * country that has servers, plus quality-colored points that are rebuilt on each resume, and
 * offers a button that either connects to a randomly chosen low-latency server or reopens the
 * connected one. At creation it pings every known server on an IO thread, sorts them by measured
 * latency and keeps up to three of the fastest for that button. It also downloads a four-line
 * announcement file, and through updateHandler it decides on the main thread whether to show an
 * update dialog. Connection state comes from shared preferences and from the VPN status broadcast,
 * and both paths lead into restoreCurrentServer. A rewarded video ad is preloaded and requested
 * again after each close.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.di.network.ApiServiceModule;
import com.open.hotspot.vpn.free.model.Country;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.AssetUtil;
import com.open.hotspot.vpn.free.util.ConnectionQuality;
import com.open.hotspot.vpn.free.util.SelectionPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.util.TextBitmapUtil;
import com.open.hotspot.vpn.free.util.map.GeoJsonLoader;
import com.open.hotspot.vpn.free.util.map.ServerMarker;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.module.rx.SimpleSubscriber;
import com.squareup.moshi.Moshi;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Marker;

import org.mapsforge.map.android.view.MapView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity implements View.OnClickListener, RewardedVideoAdListener {

    private ImageView serviceFlagView;
    private ImageView upgradeView;
    private ImageView chooseCountryButton;
    private ImageView randomConnectButton;
    private RelativeLayout homeContextLayout;
    private RewardedVideoAd rewardedAd;
    private ImageView adwareBgView, adwareView;
    /**
     * Server read back from preferences while the VPN is connected; null means not connected,
     * which makes the random button pick a new server instead of reopening this one.
     */
    private Server connectedServer;
    private MapView mapView;
    private List<Server> servers;
    private Layers mapLayers;
    /**
     * Quality point markers added by refreshMapMarkers, kept so the next refresh can remove them
     * from mapLayers; country pins and labels are not in this list and stay for the life of the
     * map.
     */
    private List<Marker> serverMarkers;
    private BroadcastReceiver vpnStatusReceiver;
    /**
     * Elapsed-realtime of the last back press that showed the exit toast; 0 until the first such
     * press.
     */
    private long lastBackPressTime;
    // time between two taps over back button to exit
    private int backPressIntervalMs = 1500;
    /**
     * Bundled asset holding country codes, names and capital coordinates, read once by
     * addCountryMarkers.
     */
    private static final String countriesFileName = "countries.json";
    /**
     * Name of the announcement file saved in the app's files directory and read back line by line
     * in downloadUpdateFile.
     */
    private static final String updateFileName = "vpn1_update.txt";
    private List<Country> countries;
    private String latestVersion;
    private String updateTitle;
    private String updateContent;
    private String forceUpdateFlag;
    private AlertDialog updateDialog;
    @Inject
    GoogleServiceLauncher upgradeManager;
    @Inject
    Picasso imageLoader;
    @Inject
    AccountApi apiHelper;
    /**
     * Up to three lowest-ping servers, set once pinging finishes; null until then, or for good if
     * too few servers came back.
     */
    private List<Server> fastestServers;
    /**
     * The handler is built with the activity on the main thread, so the version check and the
     * dialog run there whichever thread posts the message.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String updateTag = AppPrefs.getUpdateTag(HomeActivity.this);
            try {
                // Shows the dialog only if title and content are present and either the force flag
                // is "1", no version was ever confirmed, or the announced version is numerically
                // greater than the confirmed one. Example: saved tag "5" and file version "6"
                // shows it; once confirm saves "6", 6 > 6 is false and it stays hidden unless
                // forced. A non-numeric version or tag throws NumberFormatException and no dialog
                // appears.
                if (!StringUtil.isEmpty(updateTitle) && !StringUtil.isEmpty(updateContent)
                        && ((!StringUtil.isEmpty(forceUpdateFlag) && forceUpdateFlag.equals("1")) || StringUtil.isEmpty(updateTag) || (!StringUtil.isEmpty(updateTag) && !StringUtil.isEmpty(latestVersion) && Integer.parseInt(latestVersion) > Integer.parseInt(updateTag)))) {
                    showUpdateDialog();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityComponentImpl.builder().appComponent(getApp().getAppComponent()).apiServiceModule(new ApiServiceModule()).build().injectHome(this);
        // 72 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int; within 72 hours of the first
        // launch recorded by LauncherActivity the inherited adSuppressed flag is set, and after
        // that delayedAds is set instead.
        if (System.currentTimeMillis() - AppPrefs.getOpenFirstTime(this) <= 72 * 60 * 60 * 1000) {
            adSuppressed = true;
        } else {
            delayedAds = true;
        }
        setAdUnitId("YOUR_AD_UNIT_ID");
        setContentView(R.layout.activity_home);
        hideAds();
        // The download is asynchronous; its result reaches the dialog later through updateHandler.
        downloadUpdateFile();
        this.serviceFlagView = findViewById(R.id.serviceFlagBg);
        this.upgradeView = findViewById(R.id.img_upgrade_home);
        this.chooseCountryButton = findViewById(R.id.homeBtnChooseCountry);
        this.randomConnectButton = findViewById(R.id.homeBtnRandomConnection);
        this.homeContextLayout = findViewById(R.id.homeContextRL);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before the first load so the load callbacks reach this
        // activity.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardAd();
        this.adwareBgView = findViewById(R.id.img_adware_bg);
        this.adwareView = findViewById(R.id.img_adware);
        adwareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video plays only once a load has completed; otherwise a toast is shown and
                // the pending load carries on.
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.videp_loading), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Must be filled before setupMap below, because addCountryMarkers iterates this list.
        this.servers = serverRepository.getCountryServers();
        vpnStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries the detailed state as a string extra; only "CONNECTED"
                // triggers a reload of the connected server from preferences.
                String status = intent.getStringExtra("detailstatus");

                if (status.equals("CONNECTED")) {
                    restoreCurrentServer();
                }
            }
        };

        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(vpnStatusReceiver, new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));

        long total = serverRepository.getServerCount();

        Answers.getInstance().logCustom(new CustomEvent("Total servers")
                .putCustomAttribute("Total servers", total));

        String totalServersStr = String.format(getResources().getString(R.string.total_servers), total);

        TextView totalServers = findViewById(R.id.homeTotalServers);
        totalServers.setText(totalServersStr);
        setupMap();

        //去请求ping
        subscriptions.add(
                Observable.just(serverRepository.getAllServers())
                        .flatMap(new Func1<List<Server>, Observable<List<Server>>>() {
                            // The list passed in is fetched by getAllServers on the main thread
                            // when the chain is built; this body runs on the IO scheduler because
                            // of subscribeOn, so the blocking pings stay off the UI thread.
                            @Override
                            public Observable<List<Server>> call(List<Server> servers) {
                                // Each pingServer call blocks until its ping process exits, so the
                                // total time grows with the number of servers; a server whose ping
                                // fails keeps whatever speed it already had.
                                for (int i = 0; i < servers.size(); i++) {
                                    Log.e("ping之前", "" + servers.get(i).getPingSpeed());
                                    Server server = servers.get(i);
                                    pingServer(server);
                                    Log.e("ping的速度,ping的时候", "" + servers.get(i).getPingSpeed());
                                }
                                // Sorts ascending by ping speed so the lowest latency comes first;
                                // speeds 80, 23, 41 become 23, 41, 80.
                                Collections.sort(servers, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        Server p1 = (Server) o1;
                                        Server p2 = (Server) o2;
                                        return comparePingSpeed(p1, p2);
                                    }

                                    private int comparePingSpeed(Server p1, Server p2) {
                                        return p1.getPingSpeed() - p2.getPingSpeed();
                                    }
                                });

                                return Observable.just(servers);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // Runs on the main thread because of observeOn.
                                storeFastestServers((List<Server>) o);
                            }

                            private void storeFastestServers(List<Server> fastest) {
                                // Keeps the first three entries of the sorted list only when it
                                // holds more than three servers; with three or fewer,
                                // fastestServers keeps its previous value and the random button
                                // falls back to getCurrentServer.
                                if (fastest.size() > 3) {
                                    fastestServers = new ArrayList<>();
                                    for (int i = 0; i < 3; i++) {
                                        fastestServers.add(fastest.get(i));
                                    }
                                }
                            }
                        })
        );

        this.upgradeView.setOnClickListener(this);
        this.randomConnectButton.setOnClickListener(this);
        this.chooseCountryButton.setOnClickListener(this);
    }

    public void loadRewardAd() {
        // Skips the request when an ad is already loaded, so repeated calls do not replace a ready
        // video.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("HomeActivity", "下载奖励广告完成");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("打开广告", "-----");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("HomeActivity", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad as soon as the current one closes, so the icon has a video ready
        // for its next tap.
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewarded(RewardItem item) {
        Log.e("完成奖励啦", "-----");
        // Stores the moment the reward was granted through AppPrefs.
        AppPrefs.saveWatchAwareAdvTime(System.currentTimeMillis(), this);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.d("HomeActivity", "下载奖励广告有误--" + i);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("HomeActivity", "onRewardedVideoCompleted");
    }

    @Override
    protected boolean showHomeAsUp() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the upgrade icon for pro users; INVISIBLE keeps its layout space.
        this.upgradeView.setVisibility(AppPrefs.isProServer(this) ? View.INVISIBLE : View.VISIBLE);
        rewardedAd.resume(this);
        // True restores the connected server's flag on the button; false resets the button to its
        // default image and clears connectedServer, so the next tap picks a new server.
        boolean vpnConnected = sharedPrefs.getBoolean("current_server_connected", false);
        if (vpnConnected)
            restoreCurrentServer();
        else {
            this.serviceFlagView.setVisibility(View.GONE);
            this.imageLoader.load(R.drawable.button).into(this.randomConnectButton);
            connectedServer = null;
        }

        // Rebuilt on every resume so the point icons reflect the current server qualities.
        refreshMapMarkers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardedAd.pause(this);
    }

    public void downloadUpdateFile() {
        // A dedicated client with 20-second connect, read and write timeouts, used for this
        // download only.
        OkHttpClient httpClient = new OkHttpClient().newBuilder().connectTimeout(20, TimeUnit.SECONDS).
                readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
        AndroidNetworking.download(getString(R.string.url_announcement), getFilesDir().getPath(), updateFileName)
                .setTag("downloadCSV")
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(httpClient)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        BufferedReader bufferedReader = null;
                        try {
                            // Reopens the file just written; if opening fails the reader stays
                            // null and nothing else happens, including the dialog check.
                            bufferedReader = new BufferedReader(new FileReader(getFilesDir().getPath()
                                    .concat("/").concat(updateFileName)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bufferedReader != null) {
                            String line;
                            int index = 0;
                            try {
                                while ((line = bufferedReader.readLine()) != null) {
                                    if (index == 0) {
                                        latestVersion = line;
                                    } else if (index == 1) {
                                        updateTitle = line;
                                    } else if (index == 2) {
                                        updateContent = line;
                                    } else if (index == 3) {
                                        forceUpdateFlag = line;
                                    }
                                    index++;
                                    Log.d("HomeActivity", line);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("HomeActivity", "更新文件下载成功");
                            // The message carries no data; the handler reads the fields set above.
                            Message message = Message.obtain();
                            updateHandler.sendMessage(message);
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void restoreCurrentServer() {
        // The saved server is a JSON string; with no saved value this method changes nothing and
        // connectedServer keeps its previous value.
        String serverJson = sharedPrefs.getString("current_server", null);
        Server server = null;
        if (serverJson != null) {
            try {
                // A parse failure leaves server null, which clears connectedServer and shows the
                // default button below.
                server = new Moshi.Builder().build().adapter(Server.class).fromJson(serverJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
            connectedServer = server;
            if (connectedServer != null && !StringUtil.isEmpty(connectedServer.getCountryShort()) && !StringUtil.isEmpty(connectedServer.getCountryShort().toLowerCase())) {
                String serviceFlag = connectedServer.getCountryShort().toLowerCase();
                // Flag drawables are named after the lowercase country code, but "do" is a
                // reserved Java keyword and cannot be a resource name, so that code maps to the
                // drawable "dom".
                if (serviceFlag.equals("do"))
                    serviceFlag = "dom";
                // Looks the drawable up by name at runtime; getIdentifier returns 0 when no
                // resource matches.
                int resId = getResources().getIdentifier(serviceFlag, "drawable", getPackageName());
                imageLoader.load(resId).into(this.randomConnectButton);
                serviceFlagView.setVisibility(View.VISIBLE);
            } else {
                this.imageLoader.load(R.drawable.button).into(this.randomConnectButton);
                this.serviceFlagView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // All teardown runs before super.onDestroy: the receiver registered in onCreate is
        // removed, and the map is destroyed before the mapsforge bitmap cache is cleared.
        ServerActivity.release(getBaseContext());
        unregisterReceiver(vpnStatusReceiver);
        clearCurrentServer();
        rewardedAd.destroy(this);
        mapView.destroyAll();
        AndroidGraphicFactory.clearResourceMemoryCache();
        super.onDestroy();
    }

    private void setupMap() {

        // The mapsforge graphic factory has to exist before any MapView is created or any bitmap
        // is converted, so it is set up first.
        AndroidGraphicFactory.createInstance(getApplication());

        this.mapView = new MapView(this);
        this.mapView.setClickable(true);
        this.mapView.getMapScaleBar().setVisible(false);
        this.mapView.setBuiltInZoomControls(false);
        // Zoom is limited to levels 2 to 10 and starts fully zoomed out at 2.
        this.mapView.setZoomLevelMin((byte) 2);
        this.mapView.setZoomLevelMax((byte) 10);
        this.mapView.setZoomLevel((byte) 2);
        this.mapView.getModel().displayModel.setBackgroundColor(ContextCompat.getColor(this, R.color.mapBackground));

        Layers mapViewLayers = mapView.getLayerManager().getLayers();
        this.mapLayers = mapViewLayers;

        // Load the world map shapes from world_map.geo.json.
        new GeoJsonLoader(this, mapViewLayers).load("world_map.geo.json");

        // Country pins are added after the GeoJSON shapes so they draw above them.
        addCountryMarkers(mapViewLayers);

        LinearLayout mapLayout = findViewById(R.id.map);
        // The MapView is built in code and placed inside the layout's map container.
        mapLayout.addView(mapView);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_upgrade_home:
                upgradeManager.openGoogleService(HomeActivity.this);
                break;
            case R.id.homeBtnChooseCountry:
                trackButtonTouch("homeBtnChooseCountry");
                openCountryList();
                break;
            case R.id.homeBtnRandomConnection:
                trackButtonTouch("homeBtnRandomConnection");
                // With no connected server a new one is chosen; otherwise the tap reopens
                // ServerActivity for the current connection.
                if (connectedServer == null) {
                    Server randomServer = null;
                    int rnd;
                    if (fastestServers == null || fastestServers.size() == 0) {
                        // Before pinging finishes, or when too few servers came back, the
                        // inherited current server is used instead.
                        randomServer = this.getCurrentServer();

                    } else {
                        // Picks uniformly among the stored fastest servers; with three stored,
                        // nextInt(3) yields 0, 1 or 2.
                        rnd = new Random().nextInt(fastestServers.size());
                        randomServer = fastestServers.get(rnd);
                    }
                    if (randomServer != null) {
                        openServerActivity(randomServer, true, true);
                    } else {
                        // Reached when no server is available; the message names the country held
                        // in SelectionPrefs.
                        Toast.makeText(
                                this,
                                String.format(getResources().getString(R.string.error_random_country), SelectionPrefs.getSelectedCountry()),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, ServerActivity.class);
                    intent.putExtra(Server.class.getCanonicalName(), connectedServer);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void openCountryList() {

        startActivity(new Intent(this, CountryActivity.class));
    }

    private void openServerList(Server server) {
        Intent i = new Intent(getApplicationContext(), ServersListActivity.class);
        // ServersListActivity receives the country code and server type as extras.
        i.putExtra("country", server.getCountryShort());
        i.putExtra("TYPE", server.getType());
        startActivity(i);
    }

    private void refreshMapMarkers() {

        // Old point markers are removed first so repeated resumes do not stack duplicates on the
        // map.
        if (serverMarkers != null && serverMarkers.size() > 0) {

            for (Marker marker : serverMarkers) {
                mapLayers.remove(marker);
            }
        }

        List<Server> servers = serverRepository.getMapServers();

        serverMarkers = new ArrayList<>();

        for (Server server : servers) {

            LatLong point = new LatLong(server.getLat(), server.getLon());
            // The icon is a drawable whose name ConnectionQuality derives from the server's
            // quality, resolved by name at runtime.
            Bitmap pointMarker = AndroidGraphicFactory.convertToBitmap(
                    ContextCompat.getDrawable(this, getResources().getIdentifier(
                            ConnectionQuality.getSimplePointIcon(server.getQuality()),
                            "drawable",
                            getPackageName())));

            // Zero offsets center the bitmap on the coordinate.
            Marker pinMarker = new Marker(point, pointMarker, 0, 0);
            serverMarkers.add(pinMarker);
            mapLayers.add(pinMarker);
        }
    }

    private void addCountryMarkers(Layers mLayers) {

        Type listType = new TypeToken<ArrayList<Country>>() {
        }.getType();

        // The country table is parsed from the bundled asset into a typed list through Gson's
        // TypeToken.
        countries = new Gson().fromJson(AssetUtil.readAsset(countriesFileName, this), listType);

        // One pin and one label are added for every pair of a server and a country whose code
        // equals the server's short country code, both placed at that country's capital.
        for (Server server : servers) {

            for (Country country : countries) {
                if (server.getCountryShort().equals(country.getCountryCode())) {

                    LatLong point = new LatLong(country.getCapitalLatitude(), country.getCapitalLongitude());
                    Bitmap pointMarker = AndroidGraphicFactory.convertToBitmap(
                            ContextCompat.getDrawable(this, getResources().getIdentifier(ConnectionQuality.getPointIcon(server.getQuality()), "drawable", getPackageName())));

                    ServerMarker pinMarker = new ServerMarker(point, pointMarker, 0, 0, server) {
                        @Override
                        public boolean onTap(LatLong tapPoint,
                                         Point layerXY,
                                         Point tapXY) {
                            // Only taps that hit the pin open the server list.
                            if (contains(layerXY, tapXY)) {
                                openServerList((Server) getData());
                                // Returning true consumes the tap; false lets other layers handle
                                // it.
                                return true;
                            }
                            return false;
                        }
                    };

                    mLayers.add(pinMarker);

                    // A name from the inherited countryNames map wins; the JSON name is used only
                    // when that map has no entry for the code.
                    String countryName = countryNames.get(country.getCountryCode()) != null ? countryNames.get(country.getCountryCode()) : country.getCountryName();

                    Bitmap nameBitmap = AndroidGraphicFactory.convertToBitmap(
                            new BitmapDrawable(getResources(),
                                    TextBitmapUtil.createTextBitmap(countryName, 20f, ContextCompat.getColor(this, R.color.mapNameCountry))
                            ));

                    // The label shares the pin's point but is offset vertically by half the pin
                    // bitmap's height, so the name does not sit centered on the pin.
                    mLayers.add(new Marker(point, nameBitmap, 0, pointMarker.getHeight() / 2));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        long currentBackPressTime = SystemClock.elapsedRealtime();

        // The rating dialog takes over one back press, and at most once because isSuggest is then
        // true; that press neither exits nor arms the exit timer.
        if (!AppPrefs.isSuggest(this) && AppPrefs.canShowRating(this)) {
            showRatingDialog();
            AppPrefs.setSuggest(true, this);
        } else if (currentBackPressTime - lastBackPressTime < backPressIntervalMs) {
            super.onBackPressed();
        } else {

            Toast.makeText(this, getString(R.string.exit_again), Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentBackPressTime;
        }
    }

    private void showUpdateDialog() {
        updateDialog = new AlertDialog.Builder(this).create();
        final Window window = updateDialog.getWindow();
        // Without a window the dialog cannot be styled, so nothing is shown.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {//如果没有结束掉就显示dialog
            updateDialog.show();
            // Layout params and content are applied after show, because the alert dialog installs
            // its own content when first shown and would replace a layout set earlier;
            // MATCH_PARENT makes the dialog span the screen width.
            WindowManager.LayoutParams windowParams = updateDialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
            window.setContentView(R.layout.dialog_update);

            TextView tvTitle = window.findViewById(R.id.tv_title);
            TextView tvContent = window.findViewById(R.id.tv_content);
            TextView confirmButton = window.findViewById(R.id.bt_confirm);
            TextView cancleButton = window.findViewById(R.id.bt_cancle);

            // Confirm stores latestVersion, so the same announcement stays hidden afterwards
            // unless the force flag is set.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //保存最新版本号
                    AppPrefs.saveUpdateTag(latestVersion, HomeActivity.this);
                    updateDialog.dismiss();
                }
            });
            // Cancel stores nothing, so the announcement is offered again after the next download.
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
            tvTitle.setText(updateTitle);
            tvContent.setText(updateContent);
        }
    }

    /**
     * Runs the system ping binary against the server IP and, if it exits with status 0, stores the
     * first reported round-trip time, truncated to whole milliseconds, as the server's ping speed.
     * It blocks the calling thread until ping finishes.
     */
    public void pingServer(Server server) {
        Runtime r = Runtime.getRuntime();
        int status = -1;
        String res = "";
        Process p = null;
        try {
            // Sends three echo requests with a 40-second deadline; the address is passed as its
            // own argument rather than through a shell.
            p = r.exec(new String[]{"ping", "-c", "3", "-w", "40", String.valueOf(server.getIp())});
            // Waits for the process to exit before reading any of its output.
            status = p.waitFor();
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            String speed_ping = "";
            while ((line = in.readLine()) != null) {
                Log.e("哈哈", " ping的信息============" + line);
                if (line.contains("time=")) {
                    // Takes the text after "time=" up to two characters before the end of the
                    // line, then trims it. Example: "... ttl=55 time=23.4 ms" gives "23.4 ", then
                    // "23.4", which parses to 23. Only the first reply line is used.
                    int start = line.indexOf("time=") + "time=".length();
                    int end = line.length() - 2;
                    speed_ping = line.substring(start, end).trim();
                    Log.e("哈哈", " ping的速度============" + speed_ping);
                    break;
                }
                buffer.append(line);
            }
            // A nonzero exit leaves the server's speed unchanged; so does a successful run with no
            // "time=" line, because parsing the empty string throws and is caught.
            if (status == 0) {
                res = "success";
                try {
                    // ping reports times such as "23.4 ms"
                    server.setPingSpeed((int) Double.parseDouble(speed_ping));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                res = "faild";
            }
        } catch (InterruptedException e) {
            res = "";
            e.printStackTrace();
        } catch (Exception e) {
            res = "";
            e.printStackTrace();
        } finally {
            // The process is destroyed on every path, so no ping child outlives the call.
            if (p != null) {
                p.destroy();
            }
        }
        Log.e("这是", "ping的结果" + res);

    }
}
