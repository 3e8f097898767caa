// Stand-in for the Play billing service: not rebuilt; it lists three subscriptions and answers every buy unpaid.
package com.android.vending.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final class Product {
        public final String sku;
        public final String title;
        /** Price in micro-units: 4990000 is 4.99. */
        public final long priceMicros;
        public final String currency;

        Product(String sku, String title, long priceMicros, String currency) {
            this.sku = sku;
            this.title = title;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    public static final class PurchaseRecord {
        public final String orderId;
        public final String sku;
        public final String developerPayload;
        public final long purchaseTime;

        PurchaseRecord(String orderId, String sku, String developerPayload, long purchaseTime) {
            this.orderId = orderId;
            this.sku = sku;
            this.developerPayload = developerPayload;
            this.purchaseTime = purchaseTime;
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    private static final List<PurchaseRecord> PURCHASES = new ArrayList<>();

    static {
        addProduct(new Product("monthly", "Monthly", 4990000L, "USD"));
        addProduct(new Product("quarterly.subscription", "Quarterly", 11990000L, "USD"));
        addProduct(new Product("yearly.subscription", "Yearly", 29990000L, "USD"));
    }

    private static void addProduct(Product product) {
        PRODUCTS.put(product.sku, product);
    }

    private InAppBillingService() {
    }

    /** The stand-in service is always available. */
    public static InAppBillingService connect(Context context) {
        return new InAppBillingService();
    }

    public int isBillingSupported(String type) {
        return ITEM_TYPE_SUBS.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** The products among the requested skus; unknown skus are left out. */
    public List<Product> getSkuDetails(List<String> skus) {
        List<Product> found = new ArrayList<>();
        for (String sku : skus) {
            Product product = PRODUCTS.get(sku);
            if (product != null) {
                found.add(product);
            }
        }
        return found;
    }

    /** Never takes payment: a known sku is answered as cancelled by the user and no purchase is made. */
    public int buy(String sku, String developerPayload) {
        return PRODUCTS.containsKey(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE;
    }

    public List<PurchaseRecord> getPurchases() {
        synchronized (PURCHASES) {
            return new ArrayList<>(PURCHASES);
        }
    }

    /** For tests only: the app never calls this, and it is the only way a purchase is recorded. */
    public static PurchaseRecord recordPurchaseForTest(String sku, String developerPayload) {
        synchronized (PURCHASES) {
            PurchaseRecord record = new PurchaseRecord("TEST-ORDER-" + (PURCHASES.size() + 1), sku,
                    developerPayload, System.currentTimeMillis());
            PURCHASES.add(record);
            return record;
        }
    }
}
