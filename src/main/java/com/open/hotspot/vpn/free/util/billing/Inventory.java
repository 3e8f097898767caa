/*
 * Collects purchases and product details keyed by sku; BillingHelper fills it through the
 * package-private adders, and callers read it through the getters.
 */
package com.open.hotspot.vpn.free.util.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The owned purchases and the queried product details, by sku. */
public class Inventory {
    /**
     * Insertion-ordered maps keep query order in toString and getAllPurchases; a second entry for
     * the same sku replaces the first.
     */
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    /**
     * Null for a sku whose details were not queried.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        return "Inventory: " + purchases.keySet() + ", details of " + skuDetails.keySet();
    }
}
