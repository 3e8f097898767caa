/*
 * Checks the three-page welcome pager: the page dots, the tip lists, the later button, and the
 * subscribe and try buttons that begin a purchase. It also checks the privacy-policy link. Page
 * views exist only after the pager is moved and the window is measured and laid out, which
 * showPage does before any lookup of a page's views. Purchase starts are seen through
 * BaseActivity's static pendingSku, and since no payment completes, the user must stay non-pro.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Rebuilt for each test in setUp, after preferences are cleared.
     */
    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        TestSupport.clearPrefs();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Shows the pager's page and lays the screen out, so the page's views exist. */
    private void showPage(int page) {
        ((ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        View root = welcome.getWindow().getDecorView();
        // EXACTLY specs force a 720x1280 window, whatever size the content would ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void threePagesWithTheDotsOnTheFirstTwoAndLaterOpensHome() throws Exception {
        // The pager's adapter holds three pages.
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
        showPage(1);
        // The dots show on the middle page (index 1) and are hidden, though still taking space, on
        // the last page.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.pointLayout).getVisibility());
        showPage(2);
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.pointLayout).getVisibility());
        // The paid and free tip lists are filled from string resources; only their first items are
        // checked.
        assertEquals(welcome.getString(R.string.welcome_vip_1),
                ((ListView) welcome.findViewById(R.id.vipTipLv)).getAdapter().getItem(0));
        assertEquals(welcome.getString(R.string.welcome_free_1),
                ((ListView) welcome.findViewById(R.id.freeTipLv)).getAdapter().getItem(0));

        // Later opens home and finishes the welcome screen, so it is not left on the back stack.
        welcome.findViewById(R.id.laterTv).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void subscribeAndTryStartThePurchaseWhichStaysUnpaid() {
        // pendingSku is static and outlives a single activity, so it is reset before each button
        // to show that this button set it.
        BaseActivity.pendingSku = null;
        welcome.findViewById(R.id.subscribeTv).performClick();
        assertEquals("monthly", BaseActivity.pendingSku);

        BaseActivity.pendingSku = null;
        // The try button lives on the last page, so that page must be laid out before it can be
        // found.
        showPage(2);
        welcome.findViewById(R.id.tryBtn).performClick();
        assertEquals("monthly", BaseActivity.pendingSku);
        // Letting queued work run shows that the purchase start alone grants neither pro status
        // nor the adblock purchase.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isProServer(welcome));
        assertFalse(BaseActivity.adblockPurchased);
    }

    @Test
    public void thePolicyLinkOpensABrowserOrSaysThereIsNone() throws Exception {
        showPage(2);
        TextView policy = welcome.findViewById(R.id.policyTv);
        // The policy text carries a clickable span; the first one found is the link that is
        // tested.
        ClickableSpan link = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0];
        // With no browser registered the link cannot open, so a toast reports that.
        link.onClick(policy);
        assertEquals(welcome.getString(R.string.no_browser_response), ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vpnapp.example/policy/privacyPolicy.html"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the policy URL lets the same link open that page.
        shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(view, browser);
        link.onClick(policy);
        assertEquals(view.getData(), nextStarted(welcome).getData());
    }
}
