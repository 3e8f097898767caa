/*
 * Serves as the shared base screen: it wraps each subclass layout in one drawer layout with a
 * toolbar, a banner ad and a navigation drawer, and sets up billing, preferences, analytics and
 * interstitial ads when a subclass calls setContentView. Subclasses tune it through overridable
 * hooks (title, icon, home-as-up, action bar, menu, interstitial unit) and call its helpers for
 * loading dialogs, server IP checks and purchases. Whether ads show is worked out from stored
 * preferences and the time zone and kept in adVisible, which together with interstitialPending and
 * adSuppressed decides whether a loaded interstitial is shown. The preferences editor, server
 * repository, analytics tracker and purchase state are static, so all screens share them.
 * setContentView must run before the ad, drawer and toolbar methods, because it finds the views
 * they use.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.ad.manager.AdManager;
import com.open.hotspot.vpn.free.ad.model.AdPage;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Personal;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.login.AccountActivity;
import com.open.hotspot.vpn.free.ui.adapter.DrawerAdapter;
import com.open.hotspot.vpn.free.util.ActivityCollector;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.CountryNames;
import com.open.hotspot.vpn.free.util.DensityUtil;
import com.open.hotspot.vpn.free.util.SelectionPrefs;
import com.open.hotspot.vpn.free.util.TimeUtil;
import com.open.hotspot.vpn.free.util.billing.BillingHelper;
import com.open.hotspot.vpn.free.util.billing.BillingResult;
import com.open.hotspot.vpn.free.util.billing.Inventory;
import com.open.hotspot.vpn.free.util.billing.Purchase;
import com.open.module.rx.SimpleSubscriber;
import com.squareup.moshi.Moshi;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implementing OnItemClickListener lets the activity be the drawer list's own click listener;
 * positions 0 to 3 match the four entries built in initDrawer.
 */
public abstract class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;

    public static Server currentServer;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private AlertDialog loadingDialog;
    private AdView adView;
    /**
     * True while the banner is shown. It is set by applyAdVisibility and updateAdVisibility, and a
     * newly loaded interstitial is shown only while it is true.
     */
    public boolean adVisible;
    public boolean adSuppressed;
    /**
     * True when an interstitial should be shown as soon as one loads. Showing clears it, and so
     * does onStop; onRestart and showInterstitial set it again.
     */
    public boolean interstitialPending;
    /**
     * When true, a loaded interstitial waits 2000 ms before it is shown instead of showing at
     * once.
     */
    public boolean delayedAds;
    private DrawerLayout activityContainer;
    public String adUnitId;
    /**
     * Display size in pixels, filled in from the default display's metrics in setContentView.
     */
    int screenWidth;
    int screenHeight;
    public static ServerRepository serverRepository;
    private LinearLayout drawerPanel;
    private ImageView logoImage;
    private TextView nameText;
    private TextView titleText;
    private ListView drawerList;
    private TextView signOutText;
    private DrawerLayout baseLayout;
    /**
     * The last star value from the rating dialog; showRatingDialog resets it to 5 each time the
     * dialog opens.
     */
    private float rating = 5;
    private boolean hasRated;
    private TextView badReviewText;
    private TextView badReviewNoUsText;
    private LinearLayout goodReviewLayout;
    private AlertDialog ratingDialog;
    Map<String, String> countryNames;
    /**
     * Holds the delayed interstitial and rating timers; onDestroy unsubscribes it so none of them
     * fires on a destroyed screen.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    public SharedPreferences sharedPrefs;

    /**
     * Static, so every screen's setContentView replaces it with its own editor. clearCurrentServer
     * does nothing while it is still null.
     */
    public static SharedPreferences.Editor prefsEditor;
    ActivityCollector lifecycleTracker;
    private ImageView drawerButton;
    public BillingHelper billingHelper;
    static Tracker analyticsTracker;
    boolean loaded = false;

    static boolean adblockPurchased, monthlyPurchased;
    static String adblockSku, monthlySku;
    /**
     * payloadPrefix is regenerated on each launchPurchase, and the expected developer payload is
     * payloadPrefix followed by the SKU; pendingSku names the SKU of the latest launch.
     */
    static String payloadPrefix = "", pendingSku;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default interstitial unit. A subclass can replace it with setAdUnitId before calling
        // setContentView, because setupAds reads it there through getInterstitialAdId.
        adUnitId = "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public void setContentView(int layoutResID) {
        // Registering here lets finishAll in the quit dialog close this screen as well.
        if (lifecycleTracker != null) {
            lifecycleTracker.addActivity(this);
        }
        // initBilling creates the helper only when this instance has none yet, so calling
        // setContentView again starts no second setup.
        initBilling();
        sharedPrefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        // Inflated with no parent because it becomes the whole content view at the
        // super.setContentView call below.
        baseLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        adView = baseLayout.findViewById(R.id.adView);
        activityContainer = baseLayout.findViewById(R.id.activity_container);
        drawerPanel = baseLayout.findViewById(R.id.id_linearlayout2);
        drawerButton = baseLayout.findViewById(R.id.img_open_drawlayout);
        titleText = baseLayout.findViewById(R.id.tv_title);
        // getPageTitle is read now, so a subclass title must not depend on state it sets after
        // setContentView.
        titleText.setText(getPageTitle());
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityContainer.isDrawerOpen(drawerPanel)) {
                    activityContainer.closeDrawer(drawerPanel);
                } else {
                    activityContainer.openDrawer(drawerPanel);
                }
            }
        });
        initDrawer(baseLayout);
        FrameLayout container = baseLayout.findViewById(R.id.activity_content);
        // The subclass layout is attached straight into the activity_content frame of the wrapper.
        getLayoutInflater().inflate(layoutResID, container, true);
        super.setContentView(baseLayout);
        // The toolbar can be found through the activity only after the wrapper has been set as
        // content.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // When usesActionBar returns false the toolbar is hidden, and the null check on
        // getSupportActionBar guards the home-as-up step after it.
        if (usesActionBar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        if (showHomeAsUp() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // 0 means no icon, so the toolbar keeps its default navigation icon.
        if (getIconResId() != 0) {
            setToolbarIcon(getIconResId());
        }
        // purchaseListener checks the queried inventory against these two static SKU names.
        monthlySku = "monthly";
        adblockSku = "adblock";
        // A new repository is built on each call and replaces the static one that all screens
        // share.
        serverRepository = new ServerRepository(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        countryNames = CountryNames.getCountryNames();
        // Track analytics:
        analyticsTracker = ((App) getApplication()).getDefaultTracker();
        // Set so that the first interstitial to finish loading is shown, provided the ad checks in
        // onAdLoaded pass.
        interstitialPending = true;
        // Runs before setupAds so that adVisible is already decided when the interstitial listener
        // tests it.
        applyAdVisibility();
        setupAds();
    }

    protected boolean showHomeAsUp() {
        return true;
    }

    protected boolean usesActionBar() {
        return true;
    }

    public void setupAds() {
        // One request, built with a test device registered, is reused for the banner and for every
        // interstitial load.
        adRequest = new AdRequest.Builder()
                .addTestDevice("F152F486B08CB118A6CEAD5B280890C0")
                .build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getInterstitialAdId());
        loadInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // All five conditions must hold. For example, on a pro server adVisible is false,
                // so the interstitial loads but is never shown from here.
                if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialAd.isLoading() && adVisible && interstitialPending &&
                        !adSuppressed) {
                    // Cleared before showing so that one pending request leads to one show, even
                    // on the delayed path.
                    interstitialPending = false;
                    if (!delayedAds) {
                        interstitialAd.show();
                    } else {
                        // The 2000 ms timer runs on the io scheduler and its result is observed on
                        // the main thread, where the ad is shown. Adding it to subscriptions
                        // cancels it in onDestroy.
                        subscriptions.add(
                                Observable.timer(2000, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SimpleSubscriber() {
                                            @Override
                                            public void onNext(Object o) {
                                                onDelayElapsed((Long) o);
                                            }

                                            public void onDelayElapsed(Long aLong) {
                                                interstitialAd.show();
                                            }
                                        })
                        );
                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Preloads the next interstitial after one is closed; it is shown later only once
                // interstitialPending is set again.
                loadInterstitial();
            }
        });
        // The banner is requested whatever the visibility rules say; those rules only hide or show
        // the view.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only hides the banner view. adVisible keeps its value, so interstitial checks still use the
     * earlier decision.
     */
    public void hideAds() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * applyAdVisibility refreshes the banner and returns whether ads are allowed. When no
     * interstitial is loaded yet, marking it pending lets onAdLoaded show it when the load
     * finishes.
     */
    public void showInterstitial() {
        if (interstitialAd != null && applyAdVisibility()) {
            if (!interstitialAd.isLoaded()) {
                interstitialPending = true;
                loadInterstitial();
            } else {
                interstitialAd.show();
            }
        }
    }

    public void loadInterstitial() {
        // Starts a load only when none is running and none is ready, so repeated calls send no
        // duplicate requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Applies the same rule as applyAdVisibility from the hiding side, and it needs adView from
     * setContentView. Example: not pro, no watched-ad flag, Chinese time zone and a valid ad time
     * give hideAds false, so the banner shows.
     */
    public void updateAdVisibility() {
        boolean hideAds;
        if (AppPrefs.isProServer(this)) {
            hideAds = true;
        } else {
            // && binds tighter than ||, so ads are hidden when the watched-ad flag is set, or when
            // outside the Chinese time zone with isAdvValid true.
            hideAds = AppPrefs.hasWatchAwareAdv(this) ||
                    !TimeUtil.isChineseTimeZone() && AppPrefs.isAdvValid(this);
        }
        adView.setVisibility(hideAds ? View.GONE : View.VISIBLE);
        adVisible = !hideAds;
    }


    /**
     * Returns adVisible. A pro server always gives false. When adView is null and the server is
     * not pro, it returns false and leaves adVisible as it was.
     */
    public boolean applyAdVisibility() {
        if (AppPrefs.isProServer(this)) {
            adVisible = false;
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else if (adView != null) {
            // Ads show only when no watched-ad flag is set and either the time zone is Chinese or
            // isAdvValid is false.
            if ((TimeUtil.isChineseTimeZone() || !AppPrefs.isAdvValid(this))
                    && !AppPrefs.hasWatchAwareAdv(this)) {
                adVisible = true;
                adView.setVisibility(View.VISIBLE);
            } else {
                adVisible = false;
                adView.setVisibility(View.GONE);
            }
            return adVisible;
        }
        return false;
    }

    /**
     * Reads the same three checks as the methods above but touches no views. It is the negation of
     * applyAdVisibility's show condition, with pro servers added.
     */
    public boolean isAdFree() {
        return AppPrefs.isProServer(this) ||
                (!TimeUtil.isChineseTimeZone() && AppPrefs.isAdvValid(this)) ||
                AppPrefs.hasWatchAwareAdv(this);
    }

    private void initDrawer(DrawerLayout baseLayout) {
        logoImage = baseLayout.findViewById(R.id.image_logo);
        nameText = baseLayout.findViewById(R.id.tv_name);
        drawerList = baseLayout.findViewById(R.id.listview);
        signOutText = baseLayout.findViewById(R.id.tv_signout);
        // The header's logo and name open the account screen, the way to sign in and out.
        View.OnClickListener openAccount = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, AccountActivity.class));
            }
        };
        logoImage.setOnClickListener(openAccount);
        nameText.setOnClickListener(openAccount);
        signOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });
        // The two parallel arrays must stay the same length and order, because their positions are
        // what onItemClick switches on.
        List<Personal> settingsList = new ArrayList<>();
        int[] imageId = {R.drawable.ic_upgrade, R.drawable.ic_rate_us, R.drawable.ic_help, R.drawable
                .ic_setting};
        String[] itemId = {getString(R.string.upgrade_plan), getString(R.string.rate_us),
                getString(R.string.help), getString(R.string.settings)};
        for (int x = 0; x < imageId.length; x++) {
            settingsList.add(new Personal(imageId[x], itemId[x]));
        }
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, settingsList);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);

        // The name is reloaded from the stored email each time the drawer opens, so it replaces
        // any text set through setUserName.
        baseLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                nameText.setText(AppPrefs.getEmail(BaseActivity.this));
            }
        });
    }

    public void setUserName(String name) {
        nameText.setText(name);
    }

    public App getApp() {
        return (App) getApplication();
    }

    /**
     * Static and usable from anywhere, but it has an effect only once some screen's setContentView
     * has set prefsEditor. Putting a null string removes the key, and current_connect_server is
     * left as stored.
     */
    public static void clearCurrentServer() {
        if (prefsEditor != null) {
            prefsEditor.putString("current_server", null);
            prefsEditor.putBoolean("current_server_connected", false);
            prefsEditor.commit();
        }
    }

    /**
     * Both servers are stored as JSON through Moshi adapters, together with the connected flag.
     * commit writes synchronously, and prefsEditor must already be set.
     */
    public void saveCurrentServers(Server server, Server connectServer) {
        prefsEditor.putString("current_server",
                new Moshi.Builder().build().adapter(Server.class).toJson(server));
        prefsEditor.putString("current_connect_server",
                new Moshi.Builder().build().adapter(Server.class).toJson(connectServer));
        prefsEditor.putBoolean("current_server_connected", true);
        prefsEditor.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops an interstitial that finishes loading while the screen is in the background from
        // being shown.
        interstitialPending = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to the screen, asks for an interstitial again so that the next load gets
        // shown.
        if (!interstitialPending) {
            interstitialPending = true;
            loadInterstitial();
        }
    }

    @Override
    protected void onPause() {
        // The banner pauses here and resumes in onResume.
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }
        // Cancels any pending delayed interstitial show and any rating dialog timers.
        subscriptions.unsubscribe();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        // Setting the field to null makes a setup callback that arrives late return early at its
        // null check.
        billingHelper = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu is always inflated; the hook's return value decides whether it is displayed.
        return showOptionsMenu();
    }

    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionShare:
                trackButtonTouch("Share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            case R.id.actionRefresh:
                // Reopens LoaderActivity with the extra.refresh flag so that it loads again.
                final Intent intent = new Intent(getApplicationContext(), LoaderActivity.class);
                intent.putExtra("extra.refresh", true);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Setup runs asynchronously. On success, the inventory query reports to purchaseListener,
     * which sets the static purchase flags.
     */
    private void initBilling() {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this, getString(R.string.base64EncodedPublicKey));
            billingHelper.enableDebugLogging(false);
            billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    if (result.isSuccess()) {
                        // The helper may have been disposed and set to null in onDestroy before
                        // setup finished.
                        if (billingHelper == null) return;
                        Log.d("IAP", "Setup successful. Querying inventory.");
                        billingHelper.queryInventoryAsync(false, null, purchaseListener);
                    } else {
                        Log.d("IAP", "Oh noes, there was a problem.");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 10002 goes to the billing helper. Request
        // 10009 is the store page opened from handleRating, and any result other than OK for it
        // shows a toast outside the Chinese time zone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10002) {
                Log.d("IAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
                if (billingHelper == null) return;
                // Pass on the activity result to the helper for handling
                if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("IAP", "onActivityResult handled by IABUtil.");
                    // When the helper handles the purchase result, the app reloads through
                    // LoaderActivity with firstPremiumLoad set, and this screen finishes.
                    Intent intent = new Intent(getApplicationContext(), LoaderActivity.class);
                    intent.putExtra("firstPremiumLoad", true);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (requestCode == 10009 && !TimeUtil.isChineseTimeZone()) {
            Toast.makeText(this, getString(R.string.no_ads_seven), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When no server is selected the repository is asked with a null key; the cast picks its
     * String overload.
     */
    public Server getCurrentServer() {
        if (SelectionPrefs.hasSelectedServer()) {
            return serverRepository.getServer(SelectionPrefs.getSelectedServer());
        } else {
            return serverRepository.getServer((String) null);
        }
    }

    /**
     * A null server is ignored. Otherwise the server and both flags travel to ServerActivity as
     * extras.
     */
    public void openServerActivity(final Server server, boolean startFromHome, boolean autoConnect) {
        if (server != null) {
            Intent serverIntent = new Intent(this, ServerActivity.class);
            serverIntent.putExtra(Server.class.getCanonicalName(), server);
            serverIntent.putExtra("fastConnection", startFromHome);
            serverIntent.putExtra("autoConnection", autoConnect);
            startActivity(serverIntent);
        }
    }

    /**
     * Static, and it uses analyticsTracker, so it needs some screen's setContentView to have set
     * the tracker first.
     */
    public static void trackButtonTouch(String button) {
        // Track answers
        Answers.getInstance().logCustom(new CustomEvent("Touches buttons").putCustomAttribute("Button", button));
        // Google analytics
        analyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Touches buttons")
                .setAction(button)
                .build());
    }

    /**
     * Checks one server by wrapping it in a one-item list for the batch request.
     */
    protected void checkServerIp(final Server server) {
        List<Server> l = new ArrayList<>();
        l.add(server);
        checkIpInfo(l);
    }

    /**
     * Hook that runs only when the repository reports that the checked servers were updated.
     */
    protected void onServersChecked() {
    }

    /**
     * Builds one JSON object per server with its IP and the device language and posts them as one
     * batch. The response goes to the repository together with the original list. A server whose
     * object throws is left out of the request but stays in the list, and a network error leads to
     * no callback.
     */
    protected void checkIpInfo(final List<Server> servers) {
        JSONArray jsonArray = new JSONArray();
        for (Server server : servers) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("query", server.getIp());
                obj.put("lang", Locale.getDefault().getLanguage());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AndroidNetworking.post(getString(R.string.url_check_ip_batch))
                .addJSONArrayBody(jsonArray)
                .setTag("getIpInfo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (serverRepository.updateServerInfo(jsonArray, servers)) {
                            onServersChecked();
                        }
                    }

                    @Override
                    public void onError(ANError networkError) {

                    }
                });
    }

    /**
     * Runs the work on the io scheduler and delivers results on the main thread, where views may
     * be touched.
     */
    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, GoogleServiceActivity.class));
                break;
            case 1:
                showRatingDialog();
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(),AboutActivity.class));
                break;
            case 3:
                BaseActivity.trackButtonTouch("Settings");
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
        // The drawer closes after every tap, including positions that the switch does not handle.
        activityContainer.closeDrawer(drawerPanel);
    }

    /**
     * Each opening resets the stars to 5 and clears hasRated. The window's content is set after
     * show because the dialog installs its own layout when it is first shown, which would replace
     * content set earlier.
     */
    public void showRatingDialog() {
        ratingDialog = new AlertDialog.Builder(this).create();
        rating = 5f;
        hasRated = false;
        Window window = ratingDialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ratingDialog.show();
        WindowManager.LayoutParams lp = ratingDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_ratingbar);
        final RatingBar ratingBar = window.findViewById(R.id.ratingBar);
        badReviewText = window.findViewById(R.id.tv_bad_review);
        badReviewNoUsText = window.findViewById(R.id.tv_bad_review_no_us);
        // The time zone decides which tip and which bad-review text are visible.
        boolean isChinese = TimeUtil.isChineseTimeZone();
        TextView tips_no_us = window.findViewById(R.id.tips_no_us);
        TextView tips_us = window.findViewById(R.id.tips_us);
        tips_no_us.setVisibility(isChinese ? View.GONE : View.VISIBLE);
        tips_us.setVisibility(isChinese ? View.VISIBLE : View.GONE);
        badReviewText.setVisibility(isChinese ? View.VISIBLE : View.GONE);
        badReviewNoUsText.setVisibility(isChinese ? View.GONE : View.VISIBLE);
        goodReviewLayout = window.findViewById(R.id.layout_good_review);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Every star change records the suggest flag and runs handleRating again, so
                // several timers can be pending at the same time.
                hasRated = true;
                AppPrefs.setSuggest(true, getBaseContext());
                rating = v;
                handleRating();
            }
        });
        ratingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * The threshold is 4 stars. Example: 3.5 shows the bad-review text, hides the good-review
     * layout and, after 1100 ms, closes the dialog and opens the feedback dialog. Example: 4
     * outside the Chinese time zone saves the ad time now and, after 1100 ms, opens the store page
     * with request 10009.
     */
    public void handleRating() {
        if (TimeUtil.isChineseTimeZone()) {
            badReviewText.setVisibility(rating < 4.0 ? View.VISIBLE : View.GONE);
        } else {
            badReviewNoUsText.setVisibility(rating < 4.0 ? View.VISIBLE : View.GONE);
            if (rating >= 4f) {
                // Stores the current time as the ad time; when the home screen is on top, the
                // banner rules are then applied again.
                AppPrefs.saveAdvTime(System.currentTimeMillis(), getBaseContext());
                if (isHomeActivityOnTop(this)) {
                    updateAdVisibility();
                }
            }
        }
        goodReviewLayout.setVisibility((rating < 4.0) ? View.GONE : View.VISIBLE);
        if (rating < 4.0) {
            subscriptions.add(
                    applySchedulers(Observable.timer(1100, TimeUnit.MILLISECONDS))
                            .subscribe(new SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    onDelayElapsed((Long) o);
                                }

                                public void onDelayElapsed(Long aLong) {
                                    // Checked again because the user can change the stars during
                                    // the 1100 ms delay; a dialog that an earlier delay closed
                                    // leads to nothing more.
                                    if (rating < 4.0 && ratingDialog.isShowing()) {
                                        ratingDialog.dismiss();
                                        showFeedbackDialog();
                                    }
                                }
                            })
            );
        } else {
            subscriptions.add(applySchedulers(Observable.timer(1100, TimeUnit.MILLISECONDS))
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onDelayElapsed((Long) o);
                        }

                        public void onDelayElapsed(Long aLong) {
                            // Checked again, as on the low path.
                            if (rating >= 4.0 && ratingDialog.isShowing()) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.open.hotspot.vpn.free");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivityForResult(intent, 10009);
                                ratingDialog.dismiss();
                            }
                        }
                    }));
        }
    }

    /**
     * Confirming exits the app, disconnects through ServerActivity and finishes the tracked
     * activities; cancelling only dismisses the dialog.
     */
    private void showQuitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_quit);
        View img_confirm = window.findViewById(R.id.img_confirm);
        img_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().exit();
                ServerActivity.disconnect(getBaseContext());
                if (lifecycleTracker != null) {
                    lifecycleTracker.finishAll();
                }
            }
        });
        View img_cancle = window.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * This dialog cannot be closed by touching outside it. Picking any option opens a mail chooser
     * with that reason as the body and then dismisses the dialog.
     */
    private void showFeedbackDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_suggest);
        RadioGroup group = window.findViewById(R.id.rg_improve);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no case leaves the body empty.
                String mailContent = "";
                switch (checkedId) {
                    case R.id.rb1:
                        mailContent = getString(R.string.to_many_ads);
                        break;
                    case R.id.rb2:
                        mailContent = getString(R.string.can_not_connect);
                        break;
                    case R.id.rb3:
                        mailContent = getString(R.string.speed_not_fast);
                        break;
                    case R.id.rb4:
                        mailContent = getString(R.string.other);
                        break;
                }
                Uri uri = Uri.parse("mailto:feedback@vpn.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vpn_suggest));
                intent.putExtra(Intent.EXTRA_TEXT, mailContent);
                startActivity(Intent.createChooser(intent, getString(R.string.select_mail)));
                dialog.dismiss();
            }
        });
    }

    /**
     * The purchase launches only when setup is done, the helper is not disposed and no async
     * operation is running; otherwise it returns silently, with pendingSku and payloadPrefix
     * already replaced. billingHelper must not be null, as it is after onDestroy.
     */
    void launchPurchase(String SKU, int requestCode) {
        pendingSku = SKU;
        // A random number from 0 to 2^130 - 1 written in base 32, which gives at most 26
        // characters, since 130 / 5 = 26.
        payloadPrefix = new BigInteger(130, new SecureRandom()).toString(32);
        billingHelper.flagEndAsync();
        if (billingHelper.isSetupDone()) {
            if (!billingHelper.isDisposed() && !billingHelper.isAsyncInProgress()) {
                billingHelper.launchPurchaseFlow(this, SKU, requestCode, inventoryListener, payloadPrefix +
                        SKU);
            }
        }
    }

    /**
     * On success, the flag for each owned SKU is set; this code only ever sets these static flags
     * to true and never resets them.
     */
    BillingHelper.QueryInventoryFinishedListener purchaseListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.d("IAP", "Purchase finished: " + result + ", purchase: " + inventory);
            } else {
                inventory.getAllPurchases();
                if (inventory.hasPurchase(adblockSku)) {
                    adblockPurchased = true;
                }
                if (inventory.hasPurchase(monthlySku)) {
                    monthlyPurchased = true;
                }
            }
        }
    };

    /**
     * The payload must equal the prefix from the latest launch followed by the SKU; a null payload
     * fails. Example: with prefix k3x and SKU adblock, only k3xadblock passes.
     */
    boolean verifyPurchasePayload(Purchase purchase, String SKU) {
        String payload = purchase.getDeveloperPayload();
        return payload != null && payload.equals(payloadPrefix + SKU);
    }

    /**
     * Passed to launchPurchaseFlow. It sets adblockPurchased when the returned SKU equals
     * pendingSku and the payload checks out.
     */
    BillingHelper.ConsumeFinishedListener inventoryListener = new BillingHelper.ConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(BillingResult result, Purchase inventory) {
            if (result.isFailure()) {
                Log.d("IAP", "Oh noes, there was a problem.");
            } else {
                if (inventory.getSku().equals(pendingSku)) {
                    if (verifyPurchasePayload(inventory, pendingSku)) {
                        adblockPurchased = true;
                    }
                }
            }
        }
    };

    /**
     * The dialog is built once and reused. It cannot be cancelled, does not dim the screen and
     * gets 66 dp of horizontal inset on each side.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this, R.style.dialog).create();
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0f;
            window.setAttributes(lp);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            view.setVisibility(View.VISIBLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setView(view, DensityUtil.dpToPx(BaseActivity.this, 66), 0, DensityUtil.dpToPx
                    (BaseActivity.this, 66), 0);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks the ActivityManager for the top task and compares its top activity with HomeActivity's
     * full class name; an empty or null task list gives an empty name and so false.
     */
    private boolean isHomeActivityOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

        String cn = (runningTaskInfos != null && !runningTaskInfos.isEmpty())
                ? runningTaskInfos.get(0).topActivity.getClassName() : "";
        //判断栈顶Activity是不是当相应的Activity
        if ("com.open.hotspot.vpn.free.ui.activity.HomeActivity".equals(cn)) {
            return true;
        }
        return false;
    }

    /**
     * Shown in the toolbar's title. Empty by default.
     */
    public String getPageTitle() {
        return "";
    }

    /**
     * Replaces the toolbar's navigation icon when not 0.
     */
    public int getIconResId() {
        return 0;
    }

    /**
     * Default ad page type; screens that are not sub pages override it.
     */
    public AdPage getPageType() {
        return AdPage.PAGE_SUB;
    }

    /**
     * The interstitial's ad unit: the one set through setAdUnitId unless a screen names its own.
     */
    public String getInterstitialAdId() {
        return adUnitId;
    }

    /**
     * Screens that show no ads return false; the ad manager then loads none for them.
     */
    public boolean isAdShown() {
        return true;
    }

    /**
     * Each call creates a new AdManager; nothing is cached.
     */
    public AdManager adManager() {
        return new AdManager(this);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    /**
     * Messages go to the platform log under the screen's class name.
     */
    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    /**
     * Needs the toolbar found by setContentView.
     */
    protected void setToolbarIcon(int icon) {
        this.toolbar.setNavigationIcon(icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is not null-checked here, so setContentView must have run during onCreate.
        adView.resume();
        // The tracker is static and set only in setContentView; the screen name sent is the
        // class's simple name.
        if (analyticsTracker != null) {
            analyticsTracker.setScreenName(getClass().getSimpleName());
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        Answers.getInstance().logCustom(new CustomEvent("Viewed activity")
                .putCustomAttribute("activity", getClass().getSimpleName()));

    }
}
