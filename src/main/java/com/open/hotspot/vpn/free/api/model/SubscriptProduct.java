/*
 * Records a subscription's product id, purchase time and auto-renew flag, put together through
 * newBuilder, the setters and build.
 */
package com.open.hotspot.vpn.free.api.model;

public class SubscriptProduct {

    public String productId;

    /**
     * Stays 0 if purchaseTime is never set on the builder.
     */
    public long purchaseTime;

    /**
     * Defaults to false when the builder setter isn't called.
     */
    public boolean autoRenewing;

    /**
     * The fields are public and not final, so unlike LoginBody or RegisterBody an instance can
     * still be edited after build.
     */
    private SubscriptProduct(Builder builder) {
        productId = builder.productId;
        purchaseTime = builder.purchaseTime;
        autoRenewing = builder.autoRenewing;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {

        private String productId;

        private long purchaseTime;

        private boolean autoRenewing;


        private Builder() {
        }

        public Builder autoRenewing(boolean val) {
            autoRenewing = val;
            return this;
        }

        public SubscriptProduct build() {

            return new SubscriptProduct(this);
        }

        public Builder productId(String val) {
            productId = val;
            return this;
        }

        public Builder purchaseTime(long val) {
            purchaseTime = val;
            return this;
        }
    }

}
