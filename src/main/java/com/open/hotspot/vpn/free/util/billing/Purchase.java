/*
 * Immutable record of one purchase; the package-private constructor means only code in the billing
 * package builds it, from the service's purchase records.
 */
package com.open.hotspot.vpn.free.util.billing;

/** A purchase the billing service holds. */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;

    Purchase(String orderId, String sku, String developerPayload, long purchaseTime) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The payload given to the purchase flow; BillingHelper only confirms a purchase whose record
     * payload equals the one in the result data.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + orderId + " " + sku + " at " + purchaseTime;
    }
}
