/*
 * Immutable product listing built within the billing package from the service's product data; the
 * title appears only in toString.
 */
package com.open.hotspot.vpn.free.util.billing;

/** One product as the billing service lists it; the price is in micro-units (4990000 is 4.99). */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final long price;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, long price, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Still in micro-units; StringUtil.formatPrice turns such a value into two-decimal text like
     * "4.99".
     */
    public long getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + title + " " + price + " " + priceCurrencyCode;
    }
}
