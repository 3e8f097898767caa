/*
 * Exercises the behaviour shared through BaseActivity, mostly from AboutActivity and sometimes
 * from Settings or Home. The behaviour covered is drawer navigation, the rating dialog and its
 * mail or store outcomes, sign-out across tracked screens, and the share and refresh menu items.
 * It also covers when the banner and interstitial ads are shown. Each test starts from cleared
 * prefs with UTC as the default zone, because the ad-free day and week rules depend on the zone.
 * The next started activity is read with nextStarted, and dialogs are driven through ShadowDialog.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.util.AppPrefs;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * The drawer, menu, rating, sign-out and ad rules every screen gets from BaseActivity, run from
 * the About screen (the drawer's Help entry), and from Settings or Home where the action starts
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The Robolectric application, shared by AppPrefs and ServerRepository.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The JVM default zone as it was before each test, restored in tearDown so the zone changes
     * made here do not leak into other tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
        zone = TimeZone.getDefault();
        // Fixes the zone so that the day and week boundaries of the ad rules do not depend on the
        // machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theDrawerOpensUpgradeHelpAndSettings() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Open Hotspot VPN version 1.4.3 build 143",
                ((TextView) about.findViewById(R.id.appVersion)).getText().toString());

        // Drawer positions used here are 0 for upgrade, 1 for rating, 2 for help (which opens
        // AboutActivity) and 3 for settings.
        drawerItem(about, 0);
        assertEquals(GoogleServiceActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        drawerItem(about, 2);
        assertEquals(AboutActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        drawerItem(about, 3);
        Intent settings = nextStarted(about);
        // Building SettingActivity from the intent the drawer started checks that this intent
        // actually opens the settings screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(about.getString(R.string.settings), ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void underFourStarsAsksForMailFeedbackFromFourTheStoreAndAWeekWithoutAds() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        drawerItem(about, 1);
        // Three stars leads to the improvement dialog (the one holding rg_improve), not to the
        // store.
        rate(3f);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rg_improve) != null));
        // Choosing the first improvement reason sends a mail chooser whose text is the "too many
        // ads" string.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb1).performClick();
        Intent chooser = nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(about.getString(R.string.to_many_ads), mail.getStringExtra(Intent.EXTRA_TEXT));
        // A low rating grants no ad-free time.
        assertFalse(AppPrefs.isAdvValid(context));

        drawerItem(about, 1);
        // Four stars is the threshold: the store page opens and the ad-free week is granted at
        // once, before any result comes back.
        rate(4f);
        Intent store = nextStarted(about);
        assertEquals("https://play.google.com/store/apps/details?id=com.open.hotspot.vpn.free", store.getDataString());
        assertTrue(AppPrefs.isAdvValid(context));
        // Even a cancelled return from the store shows the seven-days-without-ads toast.
        shadowOf(about).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(about.getString(R.string.no_ads_seven), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutAsksThenForgetsTheAccountDisconnectsAndClosesEveryTrackedScreen() {
        // Seeds a signed-in account so that sign-out has something to clear.
        AppPrefs.saveLoginToken("token-1", context);
        AppPrefs.saveEmail("user@mail.example", context);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Server server = server("us-1", "127.0.1.1", "US", "United States", 0, 3);
        // Records a connected current server in shared prefs, which sign-out must reset.
        about.saveCurrentServers(server, server);
        // A second tracked screen. Sign-out must finish it as well as the About screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.tv_signout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog only closes it. The token and both screens stay.
        ask.findViewById(R.id.img_cancle).performClick();
        assertFalse(ask.isShowing());
        assertEquals("token-1", AppPrefs.getLoginToken(context));
        assertFalse(about.isFinishing() || settings.isFinishing());

        settings.findViewById(R.id.tv_signout).performClick();
        // Confirming clears the token to null and the email to an empty string, resets the
        // connected flag, and finishes every tracked screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_confirm).performClick();
        assertNull(AppPrefs.getLoginToken(context));
        assertEquals("", AppPrefs.getEmail(context));
        assertFalse(about.sharedPrefs.getBoolean("current_server_connected", true));
        assertTrue(about.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theMenuSharesTheAppAndRefreshReloadsTheServersThenOpensHome() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(about).clickMenuItem(R.id.actionShare);
        Intent share = nextStarted(about);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // Refresh does not reload in place. It starts LoaderActivity with the "extra.refresh" flag
        // set to true.
        shadowOf(about).clickMenuItem(R.id.actionRefresh);
        Intent refresh = nextStarted(about);
        assertTrue(refresh.getBooleanExtra("extra.refresh", false));
        // LoaderActivity fetches the server list from a local HTTP server on port 18089. The
        // server is stopped in finally so that the port is free for the next test.
        LocalServer api = LocalServer.start(18089);
        try {
            LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class, refresh).setup().get();
            assertEquals(HomeActivity.class.getName(), nextStarted(loader).getComponent().getClassName());
        } finally {
            api.stop();
        }
        // The list downloaded during the refresh is stored, and a new repository on the same
        // context sees all nine servers.
        assertEquals(9, new ServerRepository(context).getServerCount());
    }

    @Test
    public void adsShowOnlyForAFreeUserNotRewardedTodayNorRatedThisWeek() {
        // A fresh, non-pro user with no reward or rating sees ads.
        assertTrue(adsShown());
        AppPrefs.setProServer(true, context);
        assertFalse(adsShown());
        AppPrefs.setProServer(false, context);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The adware button plays the rewarded video. Idling the looper first lets the screen
        // finish its startup work.
        home.findViewById(R.id.img_adware).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the rewarded video hides ads for the day", adsShown());
        // A reward time of 0 no longer counts as today, so only the rating rule remains for the
        // steps below.
        AppPrefs.saveWatchAwareAdvTime(0, context);

        // A rating saved now starts an ad-free week.
        AppPrefs.saveAdvTime(System.currentTimeMillis(), context);
        assertFalse(adsShown());
        // In the America/New_York zone the same saved rating no longer hides the ads, so the
        // ad-free week rule depends on the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertTrue("a rating's week without ads does not hold in the listed zones", adsShown());
    }

    /**
     * Whether a new screen shows the banner; the interstitial follows the same rule.
     */
    private static boolean adsShown() {
        // Builds a fresh screen on every call, because the ad decision is made when a screen is
        // created.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean banner = about.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
        // The banner and the interstitial must agree: a visible banner means an interstitial is
        // pending, and a hidden banner means none is.
        assertEquals(banner, !about.interstitialPending);
        return banner;
    }

    /**
     * Passes a null view and uses the position as the row id, which is enough for the drawer's
     * item listener.
     */
    private static void drawerItem(BaseActivity screen, int position) {
        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    /**
     * Works on whichever dialog opened last, so the rating dialog must be the latest one shown.
     * setRating is expected to fire the dialog's rating listener.
     */
    private static void rate(float stars) {
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(stars);
    }
}
