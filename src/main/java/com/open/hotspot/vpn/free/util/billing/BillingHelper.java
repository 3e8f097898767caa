package com.open.hotspot.vpn.free.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up billing, queries the inventory and runs the purchase flow. Every answer reaches its
 * listener on the main looper; nothing is delivered after dispose(). Queries and purchases need
 * setup to have succeeded.
 */
public class BillingHelper {

    public static final int RESPONSE_OK = InAppBillingService.RESULT_OK;
    /** Extra of the purchase flow's activity result: the purchase as JSON with orderId, productId and developerPayload. */
    public static final String RESPONSE_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    /** The answer of a purchase flow. */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingResult result, Purchase purchase);
    }

    public interface PurchaseFinishedListener {
    }

    private static final String TAG = "BillingHelper";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private int purchaseRequestCode;
    /** Set while a purchase flow is pending. */
    private ConsumeFinishedListener purchaseListener;

    /**
     * The app's key is not kept: the stand-in service signs nothing, so no signature is checked.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Connects to the billing service; setup succeeds when it supports subscriptions. */
    public void startSetup(final SetupFinishedListener listener) {
        service = InAppBillingService.connect(context);
        int response = service.isBillingSupported(InAppBillingService.ITEM_TYPE_SUBS);
        setupDone = response == RESPONSE_OK;
        final BillingResult result = new BillingResult(response,
                setupDone ? "Setup successful" : "Subscriptions are not available");
        logDebug(result.toString());
        mainHandler.post(new Runnable() {
            @Override public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /** Builds the inventory from the service's purchases and, when asked, the details of moreSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        asyncInProgress = true;
        final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<>(moreSkus);
        mainHandler.post(new Runnable() {
            @Override public void run() {
                Inventory inventory = new Inventory();
                for (InAppBillingService.PurchaseRecord record : service.getPurchases()) {
                    inventory.addPurchase(toPurchase(record));
                }
                if (querySkuDetails && !skus.isEmpty()) {
                    for (InAppBillingService.Product product : service.getSkuDetails(skus)) {
                        inventory.addSkuDetails(new SkuDetails(product.sku, product.title,
                                product.priceMicros, product.currency));
                    }
                }
                asyncInProgress = false;
                logDebug(inventory.toString());
                listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refreshed"), inventory);
            }
        });
    }

    /**
     * Asks the service to buy sku. A refusal reaches the listener as a failure with no purchase; a
     * purchase can only arrive through handleActivityResult for requestCode.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final ConsumeFinishedListener listener, String developerPayload) {
        checkSetupDone();
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        final int response = service.buy(sku, developerPayload);
        logDebug("Buy " + sku + ": response " + response);
        if (response != RESPONSE_OK) {
            final BillingResult result = new BillingResult(response, "Unable to buy " + sku);
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    listener.onConsumeFinished(result, null);
                }
            });
        }
    }

    /**
     * True only for the pending purchase flow's request code with RESULT_OK and purchase data that
     * the service's purchases confirm; the flow's listener then gets success and the purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode
                || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        Purchase purchase = confirmedPurchase(data.getStringExtra(RESPONSE_PURCHASE_DATA));
        if (purchase == null) {
            logDebug("Purchase data not confirmed by the billing service");
            return false;
        }
        ConsumeFinishedListener listener = purchaseListener;
        purchaseListener = null;
        listener.onConsumeFinished(new BillingResult(RESPONSE_OK, "Purchase successful"), purchase);
        return true;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        asyncInProgress = false;
        purchaseListener = null;
        service = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private Purchase confirmedPurchase(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(json);
            String orderId = data.getString("orderId");
            String sku = data.getString("productId");
            String payload = data.optString("developerPayload", null);
            for (InAppBillingService.PurchaseRecord record : service.getPurchases()) {
                if (record.orderId.equals(orderId) && record.sku.equals(sku)
                        && TextUtils.equals(record.developerPayload, payload)) {
                    return toPurchase(record);
                }
            }
        } catch (JSONException e) {
            logDebug("Bad purchase data: " + e.getMessage());
        }
        return null;
    }

    private static Purchase toPurchase(InAppBillingService.PurchaseRecord record) {
        return new Purchase(record.orderId, record.sku, record.developerPayload, record.purchaseTime);
    }

    private void checkSetupDone() {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up");
        }
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
