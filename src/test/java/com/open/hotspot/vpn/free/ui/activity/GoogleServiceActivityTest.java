/*
 * Checks GoogleServiceActivity's plan list and when a purchase makes the user pro. A local HTTP
 * server on port 18089 serves the plans for each test and is stopped afterwards. The test checks
 * prices and discount labels, then feeds purchase results into onActivityResult. Only a purchase
 * that InAppBillingService has recorded, matched by its order id and the expected payload, sets
 * the pro flag.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.settle;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.billing.BillingHelper;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceActivityTest {

    private LocalServer api;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearPrefs();
        // The plan list is fetched from this local server, so it must be running before the
        // activity is built.
        api = LocalServer.start(18089);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listsThePlansWithDiscountsAndOnlyARecordedPurchaseMakesThePro() throws Exception {
        GoogleServiceActivity upgrade = Robolectric.buildActivity(GoogleServiceActivity.class).setup().get();
        RecyclerView list = upgrade.findViewById(R.id.recy_google_service);
        // Four plans are listed. The rows fill in the background, so the count is polled.
        assertTrue(waitUntil(() -> list.getChildCount() == 4));
        String month = upgrade.getString(R.string.month);
        // Prices are shown with the month string appended. The first plan's benefit is not
        // checked.
        assertRow(list, 0, "USD$4.99" + month, null);
        assertRow(list, 1, "USD$4.00" + month, "19% off");
        assertRow(list, 2, "USD$2.50" + month, "49% off");

        // Tapping a plan starts a purchase that the billing service answers as unpaid, so the pro
        // flag stays off after the short wait.
        list.getChildAt(0).performClick();
        settle(300);
        assertFalse("the billing stand-in answers unpaid", AppPrefs.isProServer(upgrade));

        // The payload is BaseActivity.payloadPrefix followed by the product id. Here the product
        // id is "monthly".
        String payload = BaseActivity.payloadPrefix + "monthly";
        JSONObject purchase = new JSONObject().put("orderId", "TEST-ORDER-1").put("productId", "monthly")
                .put("developerPayload", payload);
        Intent answer = new Intent().putExtra(BillingHelper.RESPONSE_PURCHASE_DATA, purchase.toString());
        // Request code 1 with RESULT_OK, carrying purchase JSON under the key BillingHelper reads.
        upgrade.onActivityResult(1, Activity.RESULT_OK, answer);
        assertFalse("purchase data the billing service does not hold is refused", AppPrefs.isProServer(upgrade));

        // Registers a purchase with the billing service. The returned record's orderId is what the
        // activity looks up.
        InAppBillingService.PurchaseRecord record = InAppBillingService.recordPurchaseForTest("monthly", payload);
        purchase.put("orderId", record.orderId);
        // The same JSON with the recorded orderId now matches what the billing service holds, so
        // the pro flag is set.
        upgrade.onActivityResult(1, Activity.RESULT_OK, answer.putExtra(BillingHelper.RESPONSE_PURCHASE_DATA, purchase.toString()));
        assertTrue(AppPrefs.isProServer(upgrade));
    }

    /**
     * A null benefit skips the discount label check, for rows where that label is not asserted.
     */
    private static void assertRow(RecyclerView list, int position, String price, String benefit) {
        TextView priceView = list.getChildAt(position).findViewById(R.id.item_price);
        assertEquals(price, priceView.getText().toString());
        if (benefit != null) {
            assertEquals(benefit, ((TextView) list.getChildAt(position).findViewById(R.id.item_benefit)).getText().toString());
        }
    }
}
